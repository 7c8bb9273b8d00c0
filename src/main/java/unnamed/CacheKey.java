/*
 * Pairs a name with an index as a key: equality needs both to match, and hashCode is the name's
 * hash times 31 plus the index. A null name makes equals and hashCode throw.
 */
package unnamed;

public class CacheKey {
    public final String name;

    public final int index;

    public CacheKey(String name, int index) {
        this.name = name;
        this.index = index;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof CacheKey)) {
            return false;
        }
        CacheKey cacheKey = (CacheKey)obj;
        return this.index == cacheKey.index && this.name.equals(cacheKey.name);
    }

    @Override
    public int hashCode() {
        return this.name.hashCode() * 31 + this.index;
    }
}
