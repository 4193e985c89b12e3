package app.model;

/**
 * EventBus event: the chosen scenic area changed (it is stored in UserSettings), so the home tabs
 * reload what they show for it.
 */
public class FlightChangedEvent {
}
