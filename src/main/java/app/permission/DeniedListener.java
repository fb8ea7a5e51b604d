/*
 * Receives the permissions still missing when a request ends without any prompt.
 */
package app.permission;

public interface DeniedListener {
    void onDenied(String[] deniedPermissions);
}
