package loader

import android.net.Uri
import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.load.model.ModelLoaderFactory
import com.bumptech.glide.load.model.MultiModelLoaderFactory
import java.io.InputStream

/** Glide's loader of a URI's bytes. */
typealias Loader = ModelLoader<Uri, InputStream>

/** Glide's registry that factories build their loaders from. */
typealias LoaderRegistry = MultiModelLoaderFactory

/** Glide's loader for content, file and resource URIs, reading through a FetcherFactory. */
typealias UriLoader = com.bumptech.glide.load.model.UriLoader<InputStream>

/** Makes the fetcher that reads one URI. */
typealias FetcherFactory = com.bumptech.glide.load.model.UriLoader.LocalUriFetcherFactory<InputStream>

/** Builds a Loader for Glide's registry; it keeps nothing to tear down. */
interface LoaderFactory : ModelLoaderFactory<Uri, InputStream> {
    override fun build(registry: LoaderRegistry): Loader

    override fun teardown() {}
}
