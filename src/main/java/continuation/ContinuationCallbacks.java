/*
 * Each image load gets its own instance, holding the view, the resolved address and the radius.
 * loadImage tags the view with that address and starts firstStep on the main dispatcher; firstStep
 * awaits secondStep, which awaits thirdStep, and each step records where it stopped in its
 * continuation's resumeState. A failed read gives null bytes, decode turns those into a null
 * bitmap, and thirdStep ignores a null bitmap, so a failure ends quietly with the view unchanged.
 */
package continuation;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.BitmapShader;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

import app.chat.image.MessageImageUtil;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.GlobalScope;
import metrics.DimensionUtil;

/**
 * Loads an image from its address into a view in three suspending steps: firstStep reads the bytes
 * (IO), secondStep decodes them with rounded corners, thirdStep shows the bitmap (main thread).
 * Each step is a state machine that resumes through its continuation class.
 */
public final class ContinuationCallbacks {
    private final ImageView imageView;
    private final String url;
    private final float radius;

    private ContinuationCallbacks(ImageView imageView, String url, float radius) {
        this.imageView = imageView;
        // The resolved address is both fetched and used as the view's tag, so the tag check in
        // thirdStep compares like with like.
        this.url = MessageImageUtil.resolve(url);
        this.radius = radius;
    }

    public static void loadImage(ImageView imageView, String url) {
        loadImage(imageView, url, 0f);
    }

    /** radius: the corner radius in dp. */
    public static void loadImage(ImageView imageView, String url, float radius) {
        ContinuationCallbacks callbacks = new ContinuationCallbacks(imageView, url, radius);
        // The tag is set before launching because a later loadImage on the same view replaces it;
        // this earlier load then sees a mismatch in thirdStep and does not overwrite the newer
        // image.
        imageView.setTag(callbacks.url);
        // launch returns at once and no Job is kept, so nothing here cancels the load.
        BuildersKt.launch(GlobalScope.INSTANCE, Dispatchers.getMain(), CoroutineStart.DEFAULT, (scope, completion) -> callbacks.firstStep(completion));
    }

    /** The image's bytes, or null when it can't be read. */
    public final Object firstStep(Continuation<?> completion) {
        FirstStepContinuation continuation;
        // A completion that is this step's own continuation, with the sign bit of resumeState set,
        // counts as a resume: the bit is cleared and the switch continues from the saved state.
        // Any other completion gets a new continuation wrapping it.
        if (completion instanceof FirstStepContinuation && (((FirstStepContinuation) completion).resumeState & Integer.MIN_VALUE) != 0) {
            continuation = (FirstStepContinuation) completion;
            continuation.resumeState -= Integer.MIN_VALUE;
        } else {
            continuation = new FirstStepContinuation(this, (ContinuationImpl) completion);
        }
        Object result = continuation.result;
        Object suspended = IntrinsicsKt.getCOROUTINE_SUSPENDED();
        // State 0 starts the step, 1 follows the read and 2 follows secondStep; when a call
        // returns a value without suspending, the case falls through to the next one at once.
        switch (continuation.resumeState) {
            case 0:
                ResultKt.throwOnFailure(result);
                continuation.resumeState = 1;
                // The network read runs on the IO dispatcher, and execution comes back here on the
                // main dispatcher with the bytes or null.
                result = BuildersKt.withContext(Dispatchers.getIO(), (scope, c) -> read(), continuation);
                if (result == suspended) return suspended;
            case 1:
                ResultKt.throwOnFailure(result);
                continuation.resumeState = 2;
                result = secondStep((byte[]) result, radius, continuation);
                if (result == suspended) return suspended;
            case 2:
                ResultKt.throwOnFailure(result);
                return result;
            default:
                throw new IllegalStateException("call to 'resume' before 'invoke' with coroutine");
        }
    }

    /** Decodes the bytes, rounding the corners by the radius in dp, then shows the bitmap. */
    public final Object secondStep(byte[] bytes, Float cornerRadius, Continuation<?> completion) {
        SecondStepContinuation continuation;
        if (completion instanceof SecondStepContinuation && (((SecondStepContinuation) completion).resumeState & Integer.MIN_VALUE) != 0) {
            continuation = (SecondStepContinuation) completion;
            continuation.resumeState -= Integer.MIN_VALUE;
        } else {
            continuation = new SecondStepContinuation(this, (ContinuationImpl) completion);
        }
        Object result = continuation.result;
        Object suspended = IntrinsicsKt.getCOROUTINE_SUSPENDED();
        switch (continuation.resumeState) {
            case 0:
                ResultKt.throwOnFailure(result);
                continuation.resumeState = 1;
                // Decoding and rounding are CPU work, so they run on the Default dispatcher.
                result = BuildersKt.withContext(Dispatchers.getDefault(), (scope, c) -> decode(bytes, cornerRadius), continuation);
                if (result == suspended) return suspended;
            case 1:
                ResultKt.throwOnFailure(result);
                continuation.resumeState = 2;
                result = thirdStep((Bitmap) result, continuation);
                if (result == suspended) return suspended;
            case 2:
                ResultKt.throwOnFailure(result);
                return result;
            default:
                throw new IllegalStateException("call to 'resume' before 'invoke' with coroutine");
        }
    }

    /** Shows the bitmap, unless the view has since been given another image. */
    public final Object thirdStep(Bitmap bitmap, Continuation<?> completion) {
        ThirdStepContinuation continuation;
        if (completion instanceof ThirdStepContinuation && (((ThirdStepContinuation) completion).resumeState & Integer.MIN_VALUE) != 0) {
            continuation = (ThirdStepContinuation) completion;
            continuation.resumeState -= Integer.MIN_VALUE;
        } else {
            continuation = new ThirdStepContinuation(this, (ContinuationImpl) completion);
        }
        Object result = continuation.result;
        Object suspended = IntrinsicsKt.getCOROUTINE_SUSPENDED();
        switch (continuation.resumeState) {
            case 0:
                ResultKt.throwOnFailure(result);
                continuation.resumeState = 1;
                result = BuildersKt.withContext(Dispatchers.getMain(), (scope, c) -> {
                    // This runs on the main thread, where views may be touched. A null bitmap
                    // leaves the current image, and a tag that no longer equals this load's
                    // address means a newer load owns the view.
                    if (bitmap != null && url.equals(imageView.getTag())) imageView.setImageBitmap(bitmap);
                    return Unit.INSTANCE;
                }, continuation);
                if (result == suspended) return suspended;
            case 1:
                ResultKt.throwOnFailure(result);
                return Unit.INSTANCE;
            default:
                throw new IllegalStateException("call to 'resume' before 'invoke' with coroutine");
        }
    }

    /**
     * Any failure, from a malformed address to a network error, gives null; try-with-resources
     * closes the stream either way.
     */
    private byte[] read() {
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        } catch (Exception e) {
            return null;
        }
    }

    private static Bitmap decode(byte[] bytes, float cornerRadius) {
        Bitmap decoded = bytes == null ? null : BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        // No bytes, undecodable bytes, or a radius of 0 or less return the decoded result as it
        // is; loadImage without a radius passes 0, so those images are never rounded.
        if (decoded == null || cornerRadius <= 0) return decoded;
        // Draws the image through a shader into a rounded rectangle of the same size on a new
        // ARGB_8888 bitmap, whose pixels outside the corners stay transparent;
        // DimensionUtil.dpToPx converts the corner radius to pixels.
        Bitmap rounded = Bitmap.createBitmap(decoded.getWidth(), decoded.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(decoded, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        float px = DimensionUtil.dpToPx(cornerRadius);
        new Canvas(rounded).drawRoundRect(new RectF(0, 0, decoded.getWidth(), decoded.getHeight()), px, px, paint);
        return rounded;
    }
}
