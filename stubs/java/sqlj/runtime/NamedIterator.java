// Stands in for Oracle's SQLJ runtime (sqlj.runtime.NamedIterator): marks an iterator whose
// columns are read by name.
package sqlj.runtime;

public interface NamedIterator {
}
