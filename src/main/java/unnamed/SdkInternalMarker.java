package unnamed;

import android.support.annotation.RestrictTo;

/**
 * Marker interface restricted to use within the library group.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public interface SdkInternalMarker {

}
