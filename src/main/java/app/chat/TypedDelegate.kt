/*
 * Adapts a single stored target object to several unrelated interfaces, and the constructor used
 * decides what that target is. Animation-spec calls forward to a SpecDelegate. The loader factory
 * builds a UriLoader whose fetchers stream from a ContentResolver target. create() builds a
 * Component from a ComponentPair, and onFailure reports to a ChatFragment. Each method casts
 * target to the type it needs, so only the methods that match the constructor used run without a
 * ClassCastException.
 */
package app.chat

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import android.util.Log
import android.view.ViewGroup
import anim.AnimVector
import anim.VectorAnimSpec
import animspec.SpecDelegate
import animvector.FixedVectorSource
import builders.Component
import com.bumptech.glide.load.data.DataFetcher
import com.bumptech.glide.load.data.StreamLocalUriFetcher
import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.load.model.ModelLoaderFactory
import com.bumptech.glide.load.model.MultiModelLoaderFactory
import com.bumptech.glide.load.model.UriLoader
import defaults.DefaultSource
import deps.ComponentPair
import factory.ComponentFactory
import settings.ComponentSettings
import sources.ComponentSource
import tasks.TaskCallback
import java.io.File
import java.io.IOException
import java.io.InputStream

class TypedDelegate : TaskCallback, ComponentFactory, ModelLoaderFactory<Uri, InputStream>, UriLoader.LocalUriFetcherFactory<InputStream>, VectorAnimSpec {
    /**
     * Holds whatever the chosen constructor supplied: a SpecDelegate, shared preferences, a view
     * overlay, or the raw object from the Any constructor.
     */
    private val target: Any

    constructor(target: Any) {
        this.target = target
    }

    override fun build(registry: MultiModelLoaderFactory): ModelLoader<Uri, InputStream> {
        // Passes this object in as the UriLoader's fetcher factory, so the loader calls back into
        // build(uri) below.
        return UriLoader(this)
    }

    override fun teardown() {
    }

    override fun endVelocity(initialValue: AnimVector, targetValue: AnimVector, initialVelocity: AnimVector): AnimVector {
        return (target as SpecDelegate).endVelocity(initialValue, targetValue, initialVelocity)
    }

    override fun create(): Any {
        return (target as ComponentPair).let { Component(it.first as ComponentSource, it.second as ComponentSettings) }
    }

    override fun valueAt(playTimeNanos: Long, initialValue: AnimVector, targetValue: AnimVector, initialVelocity: AnimVector): AnimVector {
        return (target as SpecDelegate).valueAt(playTimeNanos, initialValue, targetValue, initialVelocity)
    }

    override fun checkReady() {
        (target as SpecDelegate).let { }
    }

    override fun durationNanos(initialValue: AnimVector, targetValue: AnimVector, initialVelocity: AnimVector): Long {
        return (target as SpecDelegate).durationNanos(initialValue, targetValue, initialVelocity)
    }

    override fun build(uri: Uri?): DataFetcher<InputStream> {
        // Requires target to be a ContentResolver, which only the Any constructor can supply.
        return StreamLocalUriFetcher(target as ContentResolver, uri)
    }

    override fun onFailure(code: Int, message: String?, detail: String?) {
        // Forwards the message and code to the fragment; the detail string is not passed on.
        ChatFragment.handleCallback(target as ChatFragment, message, code)
    }

    override fun velocityAt(playTimeNanos: Long, initialValue: AnimVector, targetValue: AnimVector, initialVelocity: AnimVector): AnimVector {
        return (target as SpecDelegate).velocityAt(playTimeNanos, initialValue, targetValue, initialVelocity)
    }

    override fun onComplete() {
    }

    override fun onSuccess() {
    }

    constructor(vector: AnimVector?) {
        this.target = SpecDelegate().apply {
            // A null vector selects DefaultSource instead of a fixed vector source.
            source = if (vector != null) FixedVectorSource(vector) else DefaultSource(12)
        }
    }

    constructor(context: Context) {
        val sharedPreferences = context.getSharedPreferences("com.google.android.gms.appid", Context.MODE_PRIVATE)
        this.target = sharedPreferences
        val noBackupFilesDir = File(context.noBackupFilesDir, "com.google.android.gms.appid-no-backup")
        // noBackupFilesDir is excluded from backups, so this file is missing both on first run and
        // after a restore; createNewFile returns false if the file already appeared in the
        // meantime.
        if (!noBackupFilesDir.exists()) {
            try {
                // a freshly created marker file with existing preferences means restored state, so clear it
                if (noBackupFilesDir.createNewFile() && !synchronized(this) { sharedPreferences.all.isEmpty() }) {
                    synchronized(this) {
                        // commit() writes synchronously, so the cleared preferences are on disk
                        // before the constructor returns.
                        sharedPreferences.edit().clear().commit()
                    }
                }
            } catch (e: IOException) {
                if (Log.isLoggable("FirebaseMessaging", Log.DEBUG)) {
                    e.message
                }
            }
        }
    }

    constructor(viewGroup: ViewGroup) {
        // Stores the group's overlay, not the group itself.
        this.target = viewGroup.overlay
    }
}
