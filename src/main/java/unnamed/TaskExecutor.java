/*
 * Abstraction that runs a Runnable, leaving when and on which thread to implementations.
 */
package unnamed;

public interface TaskExecutor {
    void execute(Runnable task);
}
