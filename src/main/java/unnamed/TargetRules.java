package unnamed;

/**
 * What an actor reads to pick its targets: a tower's TowerType or a soldier's UnitKind.
 */
public interface TargetRules {
}
