// Stands in for Oracle's SQLJ runtime (sqlj.runtime.Scrollable): marks a scrollable iterator.
package sqlj.runtime;

public interface Scrollable {
}
