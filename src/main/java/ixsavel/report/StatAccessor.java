package ixsavel.report;

/**
 * The owner type that a {@link StatItem} keeps; it has no members of its own.
 */
class StatAccessor {
}
