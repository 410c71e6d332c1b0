/*
 * Declares an empty final class with no fields or methods.
 */
package com.ralmetec.clock;

public final class UnusedResourceStub
{
}
