/*
 * Shows a bottom sheet with a grid of share targets and sends one share payload to the picked
 * platform through ShareSDK. afterCreate finds the views, builds shareParams, then wires the
 * clicks. shareParams comes from ShareConstants, or from string resources plus the share_url
 * argument when arguments exist. A grid tap maps its position to a platform: QQ, QZone, Sina Weibo
 * and SMS each copy shareParams into their own ShareParams, while other positions share
 * shareParams as it is.
 */
package com.nd.hy.android.hermes.assist.view.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.nd.hy.android.hermes.assist.R;
import com.nd.hy.android.hermes.assist.base.ShareConstants;
import com.nd.hy.android.hermes.assist.model.ShareContent;
import com.nd.hy.android.hermes.assist.util.NetworkUtils;
import com.nd.hy.android.hermes.assist.view.adapter.ShareAdapter;
import com.nd.hy.android.hermes.assist.view.base.AssistDialogFragment;
import com.nd.sdp.imapp.fix.Hack;

public class ShareFragment extends AssistDialogFragment implements View.OnClickListener {

	public static final String TAG = ShareFragment.class.getSimpleName();
    TextView cancelView;
    GridView gridView;
    LinearLayout rootLayout;


    private Platform.ShareParams shareParams;
    /**
     * Optional; set it with setPlatformActionListener before a tap to receive ShareSDK's result
     * callbacks.
     */
    private PlatformActionListener platformListener;

    public ShareFragment() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override protected int getLayoutId() {
        return R.layout.fragment_recommend_share;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL,R.style.Bottom_dialog);
        setCancelable(true);

    }

    /**
     * Order matters: initData and bindListeners use the views that initViews looks up.
     */
    @Override protected void afterCreate(Bundle savedInstanceState) {
        initViews();
        initData(getArguments());
        bindListeners();
    }

    private void initViews() {
        cancelView = (TextView) findView(R.id.tv_recommend_share_cancle);
        gridView = (GridView) findView(R.id.gv_recommend_share);
        rootLayout = (LinearLayout) findView(R.id.ll_share_root);
    }

    private void bindListeners() {
        cancelView.setOnClickListener(this);
        rootLayout.setOnClickListener(this);
        gridView.setOnItemClickListener(new GridItemClickListener());
    }

    private void initData(Bundle bundle) {
        ShareAdapter adapter = new ShareAdapter(getActivity());
        gridView.setAdapter(adapter);

        String sharedTitle = ShareConstants.TITLE ;
        String sharedUrl = ShareConstants.URL ;
        String sharedImgUrl = ShareConstants.IMAGE_URL ;
        String sharedDescription = ShareConstants.CONTENT ;
        // With any arguments bundle, the title and description come from resources and the URL
        // from share_url, which is null when that key is absent. The image always stays the
        // constant.
        if(null != bundle){
            sharedTitle = getString(R.string.beikao_download);
            sharedUrl = bundle.getString("share_url");
            sharedImgUrl = ShareConstants.IMAGE_URL;
            sharedDescription = getString(R.string.beikao_share_content);
        }
        setShareContent(new ShareContent(sharedTitle,sharedDescription, sharedUrl, sharedImgUrl));
    }

    @Override protected int getDialogAnimStyle() {
        return R.style.DialogAnimFromBottom;
    }

    /**
     * Serves both the cancel text and the root layout, so a tap on either closes the sheet.
     */
    @Override public void onClick(View v) {
        dismissAllowingStateLoss();
    }


    public void setPlatformActionListener(PlatformActionListener platformListener) {
		this.platformListener = platformListener;
	}


	private class GridItemClickListener implements AdapterView.OnItemClickListener{

		private GridItemClickListener() {
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Position 5 is SMS, which goes ahead without a network connection; every other target
			// needs one. The sheet closes after the tap either way.
			if (NetworkUtils.isNetworkAvailable((Context) getActivity())||(position ==5)) {
				shareTo(position);
			} else {
				showMessage(getResources().getString(R.string.please_check_your_network));
			}
			dismiss();
		}

	}

	/**
	 * Positions follow getPlatformName: 0 Wechat, 1 WechatMoments, 2 QQ, 3 QZone, 4 SinaWeibo, 5
	 * ShortMessage. Positions 2 to 5 get their own builders, and the rest share shareParams
	 * unchanged.
	 */
	private void shareTo(int position) {
		if(position==2){
			shareToQQ();
		}else if(position==3){
			shareToQZone();
		}else if(position==5){
			shareToShortMessage();
		}else if(position==4){
			shareToSinaWeibo();
		}else{
			Platform platform = ShareSDK.getPlatform(getActivity(), getPlatformName(position)) ;
			// When the platform's client is not valid, the user sees the not-installed message and
			// nothing is shared.
			if (platform.isClientValid()) {
            	if(platformListener!=null){
            		platform.setPlatformActionListener(platformListener);
            	}
				platform.share(shareParams);
            } else {
				showMessage(getString(R.string.not_install_app));
			}
		}

	}

	/**
	 * Builds new params rather than changing shareParams. The URL is appended to the text because
	 * no URL field is set here.
	 */
	private void shareToSinaWeibo() {

        Platform.ShareParams params = new Platform.ShareParams();
        params.setTitle(shareParams.getTitle());
        params.setText(shareParams.getText() + shareParams.getUrl());
        params.setImageUrl(shareParams.getImageUrl());

        Platform platform = ShareSDK.getPlatform(getActivity(),"SinaWeibo");
        if (platform.isClientValid()) {
            platform.setPlatformActionListener(platformListener);
            platform.share(params);
        } else {
			showMessage(getString(R.string.not_install_app));
        }

    }

	/**
	 * A null argument leaves the previous shareParams in place; otherwise each call replaces it
	 * with a new object.
	 */
	public void setShareContent(ShareContent shareContent){
		if(shareContent!=null){
			Platform.ShareParams shareParams = new Platform.ShareParams() ;
			shareParams.setShareType(1) ;
			shareParams.setShareType(4);
			shareParams.setTitle(shareContent.getTitle());
			shareParams.setText(shareContent.getContent());
			shareParams.setUrl(shareContent.getUrl());
			shareParams.setImageUrl(shareContent.getImageUrl());
			this.shareParams = shareParams ;
		}
	}

	/**
	 * Indexes match the grid order that shareTo relies on.
	 */
	private String getPlatformName(int index){
		String name = "" ;
		switch (index) {
			case 0:
				name = "Wechat" ;
				break;
			case 1:
				name = "WechatMoments" ;
                break;
			case 2:
				name = "QQ" ;
                break;
			case 3:
				name = "QZone" ;
                break;
			case 4:
				name = "SinaWeibo" ;
                break;
			case 5:
				name = "ShortMessage";
				break;
			default:
		}
		return name ;
	}


    /**
     * Uses the link as both the title URL and the site URL, and the title also serves as the site
     * name. The comment is a fixed string.
     */
    private void shareToQZone() {
        Platform.ShareParams params = new Platform.ShareParams();
        params.setTitle(shareParams.getTitle());
        params.setTitleUrl(shareParams.getUrl());
        params.setText(shareParams.getText());
        params.setImageUrl(shareParams.getImageUrl());
        params.setComment("我对此分享内容的评论");
        params.setSite(shareParams.getTitle());
        params.setSiteUrl(shareParams.getUrl());

        Platform platform = ShareSDK.getPlatform(getActivity(), "QZone");

        if (platform.isClientValid()) {
            platform.setPlatformActionListener(platformListener); // 设置分享事件回调
            // 执行分享
            platform.share(params);

        } else {

        	showMessage(getString(R.string.not_install_app));

        }
    }


	/**
	 * Fills the same fields as shareToQZone and sends them to the QQ platform.
	 */
	private void shareToQQ() {

        Platform.ShareParams params = new Platform.ShareParams();
        params.setTitle(shareParams.getTitle());
        params.setTitleUrl(shareParams.getUrl());
        params.setText(shareParams.getText());
        params.setImageUrl(shareParams.getImageUrl());
        params.setComment("我对此分享内容的评论");
        params.setSite(shareParams.getTitle());
        params.setSiteUrl(shareParams.getUrl());

        Platform platform = ShareSDK.getPlatform(getActivity(), "QQ");

        if (platform.isClientValid()) {
            platform.setPlatformActionListener(platformListener); // 设置分享事件回调
            // 执行分享
            platform.share(params);

        } else {
        	showMessage(getString(R.string.not_install_app));
        }
	}

	/**
	 * Sends only the text with the URL appended. Unlike the other targets, this path has no client
	 * check.
	 */
	private void shareToShortMessage() {
        Platform.ShareParams params = new Platform.ShareParams();
        params.setAddress("");
        params.setText(shareParams.getText()+shareParams.getUrl());
        Platform platform = ShareSDK.getPlatform(getActivity(), "ShortMessage") ;
        platform.setPlatformActionListener(platformListener);
        platform.share(params);
    }
}
