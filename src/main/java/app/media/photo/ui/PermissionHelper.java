package app.media.photo.ui;

/**
 * Type of PhotoActivity.permissionHelper. Nothing calls it, so it has no members.
 */
public class PermissionHelper {
}
