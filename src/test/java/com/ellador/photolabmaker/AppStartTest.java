/*
 * Robolectric checks of start-up and of project helpers. They cover the application's shared
 * services and the home screen's three buttons, CallbackObserver routing events to lambdas, a
 * minimal BasicFuseableObserver subclass that forwards values and fusion requests, and
 * PermissionChecker requiring every permission.
 */
package com.ellador.photolabmaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.permissions.PermissionChecker;
import applist.AppListServer;
import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.fuseable.QueueDisposable;
import io.reactivex.internal.fuseable.QueueFuseable;
import io.reactivex.observers.TestObserver;
import io.reactivex.subjects.PublishSubject;
import rx.operators.BasicFuseableObserver;
import rx.operators.CallbackObserver;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void appCreatesItsServicesAndHomeShowsItsButtons() throws Exception {
        // The app-list server starts before the home screen, which asks it for the list, and it
        // stops at the end.
        AppListServer server = new AppListServer();
        // Robolectric creates the application before the test body runs, so the shared services
        // must already exist here.
        assertNotNull(MyApplication.sharedServices);
        SplashActivity home = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // isShown needs the view and all of its parents to be visible, not just the view itself.
        for (int id : new int[] {R.id.linGallery, R.id.linAlbum, R.id.linRate}) {
            assertTrue(home.findViewById(id).isShown());
        }
        server.stop();
    }

    /**
     * Values and errors go into the same list, completion adds "done", and the subscription
     * callback does nothing.
     */
    private static CallbackObserver<Object> recorder(List<Object> seen) {
        return new CallbackObserver<>(seen::add, seen::add, () -> seen.add("done"), d -> { });
    }

    @Test
    public void callbackObserverHandsEventsToItsCallbacks() {
        List<Object> seen = new ArrayList<>();
        Observable.<Object>just(1, 2).subscribe(recorder(seen));
        Exception error = new Exception();
        Observable.error(error).subscribe(recorder(seen));
        // just emits 1 and 2 and then completes; the error source sends only its error, with no
        // "done" after it.
        assertEquals(Arrays.asList(1, 2, "done", error), seen);

        seen.clear();
        RuntimeException failure = new IllegalStateException();
        PublishSubject<Integer> source = PublishSubject.create();
        // The onNext callback throws on the first value it receives.
        CallbackObserver<Integer> observer =
                new CallbackObserver<>(v -> { throw failure; }, seen::add, () -> seen.add("done"), d -> { });
        source.subscribe(observer);
        source.onNext(1);
        source.onNext(2);
        // The throw is handed to the error callback, and the observer disposes itself and leaves
        // the subject. As a result, 2 is never delivered and "done" is never added.
        assertEquals(Arrays.asList(failure), seen);
        assertTrue(observer.isDisposed());
        assertFalse(source.hasObservers());
    }

    /** The least a subclass adds: values pass on, fusion is asked of the upstream. */
    static final class Pass<T> extends BasicFuseableObserver<T, T> {
        Pass(Observer<? super T> downstream) {
            super(downstream);
        }

        @Override
        public void onNext(T t) {
            downstream.onNext(t);
        }

        @Override
        public int requestFusion(int mode) {
            return requestUpstreamFusion(mode);
        }

        /**
         * Takes values from the base class's queue field.
         */
        @Override
        public T poll() throws Exception {
            return queue.poll();
        }

        @Override
        public boolean isDisposed() {
            return upstream.isDisposed();
        }

        @Override
        public boolean offer(T first, T second) {
            throw new UnsupportedOperationException();
        }
    }

    @Test
    public void basicFuseableObserverForwardsAndRequestsFusion() {
        TestObserver<Integer> plain = new TestObserver<>();
        // TestObserver asks for no fusion by default, so the values arrive through onNext.
        // assertResult also checks completion without an error.
        Observable.fromArray(1, 2, 3).subscribe(new Pass<>(plain));
        plain.assertResult(1, 2, 3);

        List<Object> seen = new ArrayList<>();
        Observable.fromArray(4, 5).subscribe(new Pass<>(new Observer<Integer>() {
            @Override
            public void onSubscribe(Disposable d) {
                QueueDisposable<?> queue = (QueueDisposable<?>) d;
                // A mode that includes BOUNDARY is expected to be refused with 0, while plain SYNC
                // is granted by fromArray's disposable.
                seen.add(queue.requestFusion(QueueFuseable.ANY | QueueFuseable.BOUNDARY));
                seen.add(queue.requestFusion(QueueFuseable.SYNC));
                try {
                    // In sync mode the consumer pulls the values: 4, 5, and then null once the
                    // array is drained.
                    seen.addAll(Arrays.asList(queue.poll(), queue.poll(), queue.poll()));
                } catch (Exception e) {
                    throw new AssertionError(e);
                }
            }

            @Override
            public void onNext(Integer value) {
                seen.add("pushed " + value);
            }

            @Override
            public void onError(Throwable e) {
                seen.add(e);
            }

            @Override
            public void onComplete() {
                seen.add("done");
            }
        }));
        // The list has no "pushed" or "done" entries. Once sync fusion is granted, fromArray stops
        // after onSubscribe and leaves the values to poll.
        assertEquals(Arrays.asList(0, QueueFuseable.SYNC, 4, 5, null), seen);
    }

    @Test
    public void permissionCheckerNeedsEveryPermission() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(app).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        String[] write = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // Write alone is granted, and adding the denied read permission makes the whole check
        // fail.
        assertTrue(PermissionChecker.areAllGranted(app, write));
        assertFalse(PermissionChecker.areAllGranted(app,
                new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}));
    }
}
