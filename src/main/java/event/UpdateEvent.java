package event;

/**
 * Posted on the EventBus when a stored setting changed and the settings list must be redrawn.
 */
public class UpdateEvent {
}
