/*
 * The result is fixed at construction and may be any object, including null.
 */
package tasks;

/**
 * A completed task holding its result.
 */
public class TaskImpl {
    public final Object result;

    public TaskImpl(Object result) {
        this.result = result;
    }
}
