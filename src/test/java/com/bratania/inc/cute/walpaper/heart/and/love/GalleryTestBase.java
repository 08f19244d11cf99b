package com.bratania.inc.cute.walpaper.heart.and.love;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.manager.RequestManagerRetriever;

import java.lang.reflect.Field;

import org.junit.Before;

/** What the tests of the gallery screens share. */
public abstract class GalleryTestBase {

    static final String[] GALLERIES = {"155464", "155466", "155558", "155561", "155568", "155584"};

    /**
     * Glide and the image loader are singletons of the process, while Robolectric drops the main
     * looper's messages after each test: a load left pending then would never finish for the next.
     */
    @Before
    public void freshImageLoading() throws ReflectiveOperationException {
        clear(Glide.class, "glide", null);
        clear(RequestManagerRetriever.class, "applicationManager", RequestManagerRetriever.get());
        clear(ImageLoader.class, "instance", null);
    }

    private static void clear(Class<?> owner, String field, Object instance) throws ReflectiveOperationException {
        Field singleton = owner.getDeclaredField(field);
        singleton.setAccessible(true);
        singleton.set(instance, null);
    }

    /** Runs the main looper until the view shows a bitmap, while Glide decodes on its threads. */
    static BitmapDrawable awaitImage(ImageView view) throws InterruptedException {
        for (int i = 0; i < 500 && !(view.getDrawable() instanceof BitmapDrawable); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return (BitmapDrawable) view.getDrawable();
    }
}
