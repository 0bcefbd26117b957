package unnamed;

/**
 * A unit of work that returns one value; FilePickerState.runAndReply can run it off the main
 * thread.
 */
public interface Task {
    Object execute();
}
