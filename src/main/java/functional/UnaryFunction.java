/*
 * One-argument function type that extends Kotlin's Function marker and returns R from invoke.
 */
package functional;

import kotlin.Function;

public interface UnaryFunction<P1 , R>
extends Function<R>
{
    R invoke(P1 p1);

}
