/*
 * An empty class, used as the input of TaskContinuation.
 */
package tasks;

public class PendingTask {
}
