/*
 * Contract for a benchmark whose bench call returns an integer rating.
 */
package appl.util.benchmark;

public interface Benchmark
{
public int bench();
}
