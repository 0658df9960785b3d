package unnamed;

/**
 * An actor that moves by itself each frame.
 */
public abstract class Entity extends Actor {
}
