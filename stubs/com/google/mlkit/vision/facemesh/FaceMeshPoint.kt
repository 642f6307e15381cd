// Stand-in for ML Kit face mesh detection (the model is not served): one mesh point.
package com.google.mlkit.vision.facemesh

import com.google.mlkit.vision.common.PointF3D

/** Mesh point [index] (0..467) at [position] in the upright image's pixels. */
class FaceMeshPoint internal constructor(val index: Int, val position: PointF3D)
