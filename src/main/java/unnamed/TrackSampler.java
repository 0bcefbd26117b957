/*
 * Empty class; TimedSegment subclasses return it from getSampler, here only as null.
 */
package unnamed;

public class TrackSampler {
}
