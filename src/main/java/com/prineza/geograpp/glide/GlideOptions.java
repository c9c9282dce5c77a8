package com.prineza.geograpp.glide;

import com.bumptech.glide.request.RequestOptions;

/**
 * The app's RequestOptions type. GlideRequests keeps its default options as GlideOptions.
 */
public final class GlideOptions extends RequestOptions implements Cloneable {
}
