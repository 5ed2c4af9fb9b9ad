package cn.calvitec.photo.pay;

/**
 * WeChat pay settings of the export screen.
 */
public class PayConstants {
    /**
     * Price of one saved photo, in fen.
     */
    public static final String unitPrice = "100";
    public static final String appId = "YOUR_WX_APP_ID";
    public static final String partnerId = "YOUR_WX_PARTNER_ID";
    /**
     * The pay server: it answers a prepay id for an order, and signs a pay request.
     */
    public static final String prepayUrl = "https://www.vendor.example/wxpay/prepay";
    public static final String signUrl = "https://www.vendor.example/wxpay/sign";
}
