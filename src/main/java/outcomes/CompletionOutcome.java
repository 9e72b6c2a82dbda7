/*
 * An empty class with no members of its own.
 */
package outcomes;

public class CompletionOutcome {
}
