package unnamed;

/**
 * What an actor reads to pick its targets: a tower's Level or a soldier's StageConfig.
 */
public interface LevelData {
}
