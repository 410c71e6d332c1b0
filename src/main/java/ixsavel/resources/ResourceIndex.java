package ixsavel.resources;

/**
 * Root of the resource id classes of the <code>ixsavel</code> project.
 */
public final class ResourceIndex {
}
