package lansanix.cgm.model;

/**
 * Model class for nature sounds
 *
 */
public class NatureSound extends BedroomBlanket {}
