package androidx.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Stand-in: the Android SDK's compile-time android.jar holds this annotation, but no served
 * artifact (android-all, the AndroidX annotation jar) does. It only marks a value as never null.
 */
@Documented
@Retention(RetentionPolicy.CLASS)
public @interface RecentlyNonNull {
}
