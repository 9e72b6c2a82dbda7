/*
 * Maps one argument to a completed TaskImpl.
 */
package tasks;

public interface SuccessTransform {
    TaskImpl transform(Object arg);
}
