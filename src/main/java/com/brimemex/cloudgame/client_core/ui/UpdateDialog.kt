/*
 * Shows an app-update prompt built from an UpdateInfo passed in the fragment arguments, then runs
 * the download and install from the same dialog. onViewCreated fills in the title and message and
 * wires the positive button to start the download; a forced update hides the cancel button. The
 * download callback first reports percentages into the progress views, then reports the finished
 * file path. That path is stored in apkPath and becomes the target of the install button.
 * Installing hands the APK to whatever activity handles the APK MIME type, through an ACTION_VIEW
 * intent.
 */
package com.brimemex.cloudgame.client_core.ui

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.FileProvider

import com.brimemex.cloudgame.client_core.DrawableResourceIds
import com.brimemex.cloudgame.client_core.ResourceIds2
import com.brimemex.cloudgame.client_core.R
import com.brimemex.cloudgame.client_core.bean.UpdateInfo
import com.brimemex.cloudgame.client_core.biz.DownloadService
import com.brimemex.cloudgame.client_core.biz.callback.StatusCallback
import com.brimemex.cloudgame.client_core.databinding.CgFragmentUpdateBinding
import com.brimemex.cloudgame.common.base.BaseDialogFragment
import com.brimemex.cloudgame.common.util.LogUtil

import java.io.File

class UpdateDialog : BaseDialogFragment() {
    private var _binding: CgFragmentUpdateBinding? = null
    /**
     * Filled from the update_info argument in onViewCreated; because it is lateinit, reading it
     * before then throws.
     */
    private lateinit var updateInfo: UpdateInfo
    /**
     * Local path of the downloaded APK as reported by the download callback; it stays null until
     * the download finishes, so an install click before then does nothing.
     */
    private var apkPath: String? = null

    /**
     * Kept as fields so the same positive button can be switched from downloading to installing by
     * swapping listeners.
     */
    private val downloadClickListener = View.OnClickListener {
        onDownloadClick(it)
    }
    private val installClickListener = View.OnClickListener {
        onInstallClick(it)
    }

    /**
     * Non-null view of _binding; it throws NullPointerException if read before onCreateView has
     * run.
     */
    val binding: CgFragmentUpdateBinding
        get() = _binding!!

    private fun onCancelClick(v: View) {
        // Allowing state loss avoids the exception a plain dismiss raises after the host has saved
        // its state.
        dismissAllowingStateLoss()
    }

    private fun onInstallClick(v: View) {
        // Installs only when both a downloaded path and an attached context exist; otherwise the
        // click is ignored.
        apkPath?.let {
            context?.let { ctx ->
                installApk(ctx, it)
            }
        }
    }

    private fun onDownloadClick(v: View) {
        // Switches to the downloading layout: the title and both buttons are hidden, and progress
        // shows 0% before the first callback arrives.
        binding.title.visibility = View.GONE
        binding.content.setTypeface(binding.content.typeface, Typeface.BOLD)
        binding.content.text = getString(ResourceIds2.cg_downloading)
        binding.positiveLayout.visibility = View.GONE
        binding.negativeLayout.visibility = View.GONE
        binding.progressLayout.visibility = View.VISIBLE
        binding.tvProgress.setText("0%")
        // The application context is passed so the download is not bound to this dialog's
        // activity; if the fragment is detached, null is passed.
        DownloadService.getInstance().download(context?.applicationContext, updateInfo.url, object :
            StatusCallback {
            @SuppressLint("SetTextI18n")
            override fun notifyCode(progress: Int) {
                // Progress is shown as a percentage, e.g. 42 gives the text 42% and sets the bar
                // to 42.
                binding.tvProgress.setText("$progress%")
                binding.progressBar.setProgress(progress)
            }

            override fun notifyCodeAndMessage(code: Int, message: String) {
            }

            override fun notifyMessage(msg: String) {
                // The message is taken as the path of the finished APK; the layout then flips to a
                // single install button that calls installApk with it.
                apkPath = msg
                binding.positiveLayout.visibility = View.VISIBLE
                binding.progressLayout.visibility = View.GONE
                binding.content.text = getString(ResourceIds2.cg_download_complete)
                binding.positive.setBackgroundResource(DrawableResourceIds.cg_common_dialog_single_btn_bg)
                binding.positive.text = getString(ResourceIds2.cg_install)
                binding.positive.setOnClickListener(installClickListener)
            }

        })
    }

    /**
     * Nothing happens if the file is missing; any exception from building the URI or starting the
     * activity is caught and logged, leaving the dialog as it was.
     */
    private fun installApk(context: Context, file: String) {
        val mIntent = Intent()
        // NEW_TASK lets the intent start even when the given context is not an activity.
        mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        mIntent.action = Intent.ACTION_VIEW
        val file = File(file)
        if (file.exists()) {
            try {
                val uri: Uri
                val mimeType = "application/vnd.android.package-archive"

                //判断是7.0以上系统
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    // Before API 24 a raw file URI can be handed to another app.
                    uri = Uri.fromFile(file)
                    mIntent.setDataAndType(uri, mimeType)
                } else {
                    //兼容7.0
                    val authority = context.getPackageName() + ".cloud_game_provider"
                    // The authority is the package name plus .cloud_game_provider, e.g. package
                    // a.b gives a.b.cloud_game_provider. It must match a FileProvider declared for
                    // a path covering this file, or getUriForFile throws into the catch below.
                    uri = FileProvider.getUriForFile(context, authority, file)
                    mIntent.setDataAndType(uri, mimeType)
                    // The receiving app needs this grant to read the content URI.
                    mIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                }
                context.startActivity(mIntent)
            } catch (e: Exception) {
                e.printStackTrace()
                LogUtil.debug("UpdateDialog", "安装失败:" + e.message)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set in onCreate because setStyle only takes effect before the dialog is created.
        setStyle(STYLE_NO_TITLE, R.style.CloudGame_Full_DialogFragment_Dimen_Style)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = CgFragmentUpdateBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Back presses and outside taps cannot dismiss the dialog; only the negative button can,
        // and a forced update hides it.
        isCancelable = false
        binding.negative.setOnClickListener {
            onCancelClick(it)
        }
        val tmpUpdateInfo = arguments?.getParcelable<UpdateInfo>("update_info")
        // The caller must supply update_info in the arguments; if it is missing, this line throws.
        updateInfo = tmpUpdateInfo!!
        // Forced update: no cancel button
        if (updateInfo.force > 0) {
            // The positive button gets the single-button background because it is now the only
            // button.
            binding.positive.setBackgroundResource(DrawableResourceIds.cg_common_dialog_single_btn_bg)
            binding.negativeLayout.visibility = View.GONE
        }
        // appVersion fills the format argument of the title string.
        binding.title.text = getString(ResourceIds2.cg_update_dialog_title, updateInfo.appVersion)
        binding.content.text = updateInfo.alert
        // The positive button starts as the download button; notifyMessage later rebinds it to
        // install.
        binding.positive.setOnClickListener(downloadClickListener)
    }
}
