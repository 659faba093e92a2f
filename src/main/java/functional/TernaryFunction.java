/*
 * Three-argument function type that extends Kotlin's Function marker and returns R from invoke.
 */
package functional;

import kotlin.Function;

public interface TernaryFunction<P1,P2, P3, R>
        extends Function<R>
{
    R invoke(P1 p1, P2 p2, P3 p3);
}
