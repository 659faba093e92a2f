/*
 * Two-argument function type that extends Kotlin's Function marker and returns R from invoke.
 */
package functional;

import kotlin.Function;

public interface BinaryFunction<P1,P2, R>
        extends Function<R>
{
    R invoke(P1 p1, P2 p2);
}
