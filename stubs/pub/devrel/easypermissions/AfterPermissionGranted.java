// Stand-in for EasyPermissions (pub.devrel:easypermissions), whose served version needs AndroidX,
// not the support library this app uses: marks the method to call again once every permission of
// the request code is granted.
package pub.devrel.easypermissions;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface AfterPermissionGranted {
    int value();
}
