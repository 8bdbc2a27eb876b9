/*
 * Wires the course object graph by hand. A CourseModule feeds a resource-source factory, that
 * factory feeds the CourseDataLayer factory, and the one data-layer provider backs all five
 * members injectors. Builder.build creates the module, and the constructor runs initialize once,
 * so every inject call only forwards to the matching injector built there. Each injector's
 * superclass step is a no-op, so injection sets just the data-layer field of the target.
 */
package com.nd.hy.android.platform.course.view.inject;

import com.nd.hy.android.platform.course.data.service.CourseDataLayer;
import com.nd.hy.android.platform.course.view.inject.module.CourseDataLayerFactory;
import com.nd.hy.android.platform.course.view.inject.module.CourseModule;
import com.nd.hy.android.platform.course.view.inject.module.ResourceManagerFactory;
import com.nd.hy.android.platform.course.view.base.ActivityMembersInjector;
import com.nd.hy.android.platform.course.view.base.BaseCourseActivity;
import com.nd.hy.android.platform.course.view.base.BaseCourseDialogFragment;
import com.nd.hy.android.platform.course.view.base.BaseCourseFragment;
import com.nd.hy.android.platform.course.view.base.DialogFragmentMembersInjector;
import com.nd.hy.android.platform.course.view.base.FragmentMembersInjector;
import com.nd.hy.android.platform.course.view.task.DocumentDownloadHandler;
import com.nd.hy.android.platform.course.view.task.DocumentDownloadHandlerMembersInjector;
import com.nd.hy.android.platform.course.view.task.ItemMembersInjector;
import com.nd.hy.android.platform.course.view.task.VideoDownloadHandler;
import com.nd.sdp.imapp.fix.Hack;

import dagger.MembersInjector;
import dagger.internal.MembersInjectors;
import dagger.internal.DoubleCheck;

import javax.inject.Provider;

/**
 * ViewComponentProvider
 */

public final class ViewComponentProvider implements CourseComponent {
    /**
     * Both providers are wrapped by DoubleCheck.provider before use, and every injector shares the same wrapped
     * data-layer provider.
     */
    private Provider<CourseDataLayer.ResourceDataSource> resourceManagerProvider;

    private Provider<CourseDataLayer> dataLayerProvider;

    private MembersInjector<BaseCourseActivity> baseActivityInjector;

    private MembersInjector<BaseCourseFragment> baseFragmentInjector;

    private MembersInjector<BaseCourseDialogFragment> dialogFragmentInjector;

    private MembersInjector<VideoDownloadHandler> itemInjector;

    /**
     * Injects DocumentDownloadHandler targets, while itemInjector handles VideoDownloadHandler.
     */
    private MembersInjector<DocumentDownloadHandler> filterInjector;

    public static Builder builder() {
        return new Builder();
    }

    private ViewComponentProvider(Builder builder) {
        assert builder != null;
        initialize(builder);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public static final class Builder {
        private CourseModule moduleInstance;

        private Builder() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
        
        /**
         * No method here sets moduleInstance, so build creates a default CourseModule whenever it
         * is still null. Calling build twice yields two separate component graphs.
         */
        public CourseComponent build() {
            if (moduleInstance == null) {
                this.moduleInstance = new CourseModule();
            }
            return new ViewComponentProvider(this);
        }
    }

    private void initialize(final Builder builder) {
        // Order matters. The resource provider must exist before the data-layer factory that takes
        // it, and the data-layer provider must exist before the injectors. Swapping these lines
        // would pass null into the factories, whose asserts only fire when assertions are enabled.
        this.resourceManagerProvider = DoubleCheck.provider(ResourceManagerFactory.create(builder.moduleInstance));

        this.dataLayerProvider = DoubleCheck.provider(CourseDataLayerFactory.create(builder.moduleInstance, resourceManagerProvider));

        // The superclass step is Dagger's no-op injector, so only the field that each injector
        // sets is filled.
        this.baseActivityInjector = ActivityMembersInjector.create(MembersInjectors.noOp(), this.dataLayerProvider);

        this.baseFragmentInjector = FragmentMembersInjector.create(MembersInjectors.noOp(), this.dataLayerProvider);

        this.dialogFragmentInjector = DialogFragmentMembersInjector.create(MembersInjectors.noOp(), this.dataLayerProvider);

        this.itemInjector = ItemMembersInjector.create(MembersInjectors.noOp(), this.dataLayerProvider);

        this.filterInjector = DocumentDownloadHandlerMembersInjector.create(MembersInjectors.noOp(), this.dataLayerProvider);
    }

    @Override
    public void inject(BaseCourseActivity target) {
        baseActivityInjector.injectMembers(target);}

    @Override
    public void inject(BaseCourseFragment target) {
        baseFragmentInjector.injectMembers(target);
    }

    @Override
    public void inject(BaseCourseDialogFragment target) {
        dialogFragmentInjector.injectMembers(target);
    }

    @Override
    public void inject(VideoDownloadHandler videoDownloadHandler) {
        itemInjector.injectMembers(videoDownloadHandler);
    }

    @Override
    public void inject(DocumentDownloadHandler target) {
        filterInjector.injectMembers(target);
    }
}
