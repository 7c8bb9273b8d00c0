package unnamed;

import java.io.Serializable;

/**
 * Shared base for types that are both Identifiable and Serializable.
 */
public abstract class BaseSerializable implements Identifiable, Serializable {

}
