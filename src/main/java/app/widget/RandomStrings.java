/*
 * Static helpers that build strings of the requested length from fresh java.util.Random draws,
 * using either decimal digits or the 62-character alphanumeric alphabet; a length of zero or less
 * gives an empty string.
 */
package app.widget;

import java.util.Random;

public class RandomStrings {
    public static String randomDigits(int length) {
    	StringBuilder sb = new StringBuilder();
    	Random random = new Random();
    	for(int i = 0; i < length; i++) {
    		sb.append(random.nextInt(10));
    	}
    	return sb.toString();
    }
    
    public static String randomAlphanumeric(int length) {
    	String alphaNumeric = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    	StringBuilder sb = new StringBuilder();
    	Random random = new Random();
    	for(int i = 0; i < length; i++) {
    		sb.append(alphaNumeric.charAt(random.nextInt(alphaNumeric.length())));
    	}
    	return sb.toString();
    }
}
