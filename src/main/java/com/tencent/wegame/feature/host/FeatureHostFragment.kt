/*
 * The host creates a FrameLayout with a fixed id, and onViewCreated fills it once. It loads the
 * class named in the arguments, creates it through the child FragmentManager's factory, gives it
 * the nested argument Bundle and adds it under a tag. On recreation the tag is found and nothing
 * is added again. A missing class or a failed creation puts a centred message in place of the
 * page. newArguments builds the Bundle this reads.
 */
package com.tencent.wegame.feature.host

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.fire.gamer.R
import infra.platform.foundation.log.LogUtil

/**
 * Hosts the page of a feature module: the fragment class named in its arguments is created (with
 * the given arguments) as a child. When the class is not in the app (the feature is not installed),
 * a message says so instead.
 */
class FeatureHostFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = FrameLayout(inflater.context)
        // The fixed id is the container that the child transaction adds into.
        root.id = R.id.feature_host_container
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // After a configuration change or process restore, the child manager brings the child
        // back; adding it again would stack a second copy.
        if (childFragmentManager.findFragmentByTag(CHILD_TAG) != null) {
            return
        }
        val args = arguments ?: Bundle()
        val featureName = args.getString(KEY_FEATURE_NAME) ?: ""
        val className = args.getString(KEY_FRAGMENT_CLASS) ?: ""
        val child = try {
            val cls = Class.forName(className)
            // The factory gets the found class's loader, falling back to this fragment's, so a
            // class from another loader can be created.
            childFragmentManager.fragmentFactory.instantiate(cls.classLoader ?: javaClass.classLoader!!, className)
        } catch (e: ClassNotFoundException) {
            // A missing class means the feature is absent, so it is not logged as an error; the
            // warning below records it.
            null
        } catch (e: Fragment.InstantiationException) {
            LogUtil.printStackTrace(e)
            null
        }
        if (child == null) {
            LogUtil.w(TAG, "feature $featureName (aab=${args.getBoolean(KEY_AAB)}) has no page $className")
            val message = TextView(view.context)
            message.id = R.id.feature_host_message
            message.gravity = Gravity.CENTER
            // The feature name fills the string's format argument.
            message.text = getString(R.string.tabs_feature_not_installed, featureName)
            (view as ViewGroup).addView(message, FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
            return
        }
        // Null when newArguments got no fragmentArgs; the child then has no arguments.
        child.arguments = args.getBundle(KEY_FRAGMENT_ARGS)
        // commitNow adds the child before onViewCreated returns, and AllowingStateLoss lets the
        // commit run even after state is saved.
        childFragmentManager.beginTransaction().add(R.id.feature_host_container, child, CHILD_TAG).commitNowAllowingStateLoss()
    }

    companion object {
        private const val TAG = "FeatureHostFragment"
        private const val CHILD_TAG = "feature_page"
        const val KEY_FEATURE_NAME = "feature_name"
        const val KEY_FRAGMENT_CLASS = "feature_fragment_class"
        const val KEY_AAB = "feature_aab"
        const val KEY_FRAGMENT_ARGS = "feature_fragment_args"

        /**
         * Arguments for hosting [fragmentClassName] of feature [featureName]; [isAab] tells whether
         * the feature ships as a separate app-bundle module, [fragmentArgs] go to the hosted page.
         */
        @JvmStatic
        fun newArguments(featureName: String, fragmentClassName: String, isAab: Boolean, fragmentArgs: Bundle?): Bundle {
            return Bundle().apply {
                putString(KEY_FEATURE_NAME, featureName)
                putString(KEY_FRAGMENT_CLASS, fragmentClassName)
                putBoolean(KEY_AAB, isAab)
                // Absent fragmentArgs leaves the key out instead of storing null.
                fragmentArgs?.let { putBundle(KEY_FRAGMENT_ARGS, it) }
            }
        }
    }
}
