package at.dradatro.server.comm.resources.data.promotion;

/**
 * Products of the user, part of the ME answer; their contents are read by the project
 * configuration.
 */
public class ProductSettings {
}
