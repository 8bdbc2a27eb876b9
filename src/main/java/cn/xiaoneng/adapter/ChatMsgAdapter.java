package cn.xiaoneng.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.ClipboardManager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.xiaoneng.activity.ShowPictureActivity;
import cn.xiaoneng.activity.XNExplorerActivity;
import cn.xiaoneng.common.GlobalConfig;
import cn.xiaoneng.common.Statistics;
import cn.xiaoneng.core.ChatSettings;
import cn.xiaoneng.core.MessageSender;
import cn.xiaoneng.core.UserInfo;
import cn.xiaoneng.emotion.EmotionConverter;
import cn.xiaoneng.image.ImageLoader;
import cn.xiaoneng.manager.CallbackManager;
import cn.xiaoneng.manager.ChatSession;
import cn.xiaoneng.manager.GlobalData;
import cn.xiaoneng.message.BaseMessage;
import cn.xiaoneng.message.ImageMessage;
import cn.xiaoneng.message.SystemMessage;
import cn.xiaoneng.message.TextMessage;
import cn.xiaoneng.message.VoiceMessage;
import cn.xiaoneng.task.DownloadTask;
import cn.xiaoneng.uiview.CustomImageView;
import cn.xiaoneng.utils.ChatUtil;
import cn.xiaoneng.utils.CommonUtil;
import cn.xiaoneng.utils.LogUtil;

import com.nd.sdp.imapp.fix.Hack;
import com.xiaoneng.xnchatui.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 消息列表adapter
 *
 */
public class ChatMsgAdapter extends BaseAdapter{
	private Context context;
	private LayoutInflater inflater;
	private MediaPlayer mediaPlayer = new MediaPlayer();
	public boolean playing = false;
	private AnimationDrawable voiceAnimation;
	private ImageView voiceImage;
	private int playingPosition;
	private Map<String, String> localPathCache = new HashMap<>();
	private Map<String, UserInfo> senderInfoMap = null;
	private int viewerType;
	private Map<String, String> iconCache = new HashMap<>();
	ChatSession chatInfo = null;
	private ChatSettings config = null;
	private TextView selectedTextView;
	private String currentVoicePath = "";
	private int copiedPosition = 0;
	private long touchDownTime = 0L;
	private long touchUpTime = 0L;
	private List<BaseMessage> messages;
	private int visibleCount = 20;
	private int pageSize = 20;
	private int playingType = 5;
	int offset = 0;

	public int toMessageIndex(int position) {
		return messages.size() - this.visibleCount + position;
	}

	private int getOffsetIndex() {
		return messages.size() - this.visibleCount;
	}

	public void setPageSize(int size) {
		pageSize = size;
	}

	public int computeVisibleCount() {
		if (messages == null) {
			return 0;
		}
		if (pageSize <= messages.size()) {
			visibleCount = pageSize;
		} else {
			visibleCount = messages.size();
		}
		return visibleCount;
	}

	@Override
	public int getCount() {
		return computeVisibleCount();
	}

	@Override
	public Object getItem(int position) {
		return messages.get(toMessageIndex(position));
	}

	@Override
	public long getItemId(int position) {
		return toMessageIndex(position);
	}

	@Override
	public int getItemViewType(int position) {
		return getMessageType(messages, toMessageIndex(position));
	}

	@Override
	public int getViewTypeCount() {
		return 10;
	}

	public ChatMsgAdapter(Context context, ChatSession chatInfo, int viewertype) {
		this.context = context;

		if (context != null) {
			this.inflater = LayoutInflater.from(context);
		}
		this.viewerType = viewertype;

		this.chatInfo = chatInfo;

		if (chatInfo != null) {
			this.config = chatInfo.settings;
			this.messages = chatInfo.messages;
			this.senderInfoMap = chatInfo.userInfoMap;
		}
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int leftResId = 0;
		int rightResId = 0;
		if (this.viewerType == 0) {
			leftResId = R.drawable.kefu;
			rightResId = R.drawable.visitor;
		} else if (this.viewerType == 1) {
			leftResId = R.drawable.visitor;
			rightResId = R.drawable.kefu;
		}
		int index = toMessageIndex(position);
		BaseMessage entity = this.messages.get(index);

		if ((this.senderInfoMap.get(entity.uid) != null) && (this.senderInfoMap.get(entity.uid).icon != null) && (!this.senderInfoMap.get(entity.uid).icon.trim().equals(""))) {
			entity.uicon = this.senderInfoMap.get(entity.uid).icon;
			entity.uiconLocal = this.senderInfoMap.get(entity.uid).iconLocal;
		}

		if ((this.viewerType == 0) && (CommonUtil.isKefuId(entity.uid))) {
			entity.uicon = null;
			entity.uiconLocal = "localresid";

			if (this.config != null) {
				if ((this.config.kefuIcon != null) && (!this.config.kefuIcon.trim().equals(""))) {
					entity.uicon = this.config.kefuIcon;

					if ((this.config.kefuIconLocal != null) && (!this.config.kefuIconLocal.trim().equals("")))
						entity.uiconLocal = this.config.kefuIconLocal;
					else
						entity.uiconLocal = ((String)GlobalConfig.getPathMap().get("")+this.config.kefuIcon);
				}
				else if ((this.config.kefuIconLocal != null) && (!this.config.kefuIconLocal.trim().equals(""))) {
					entity.uiconLocal = this.config.kefuIconLocal;
				}

			}

		}

		if (this.viewerType == 1) {
			if (this.chatInfo.userId.equals(entity.uid)) {
				if (this.chatInfo.iconIndex != -1) {
					if (this.iconCache.get(entity.uid) == null) {
						this.iconCache.put(entity.uid, ChatUtil.getUserIcon(this.context, GlobalData.getInstance().siteId, this.chatInfo.iconGroup, this.chatInfo.iconIndex));
					}
					entity.uicon = this.iconCache.get(entity.uid);
					LogUtil.debug("", "entity.textmsg=" + entity.textMsg + ",entity.uicon=" + entity.uicon + ",entity.uiconlocal=" + entity.uiconLocal + ",_siteid" + GlobalData.getInstance().siteId);
				}

			}
			else if ((entity.uicon == null) || (entity.uicon.trim().equals(""))) {
				entity.uicon = ChatUtil.defaultIcon;
			}
		}

		switch (getMessageType(this.messages, index)) {
		case 1:  
			TextMessage rightTextMessage = (TextMessage)entity;

			RightTextHolder rightTextHolder = null;
			try {
				if (convertView == null) {
					rightTextHolder = new RightTextHolder();
					convertView = this.inflater.inflate(R.layout.xn_chatting_item_msg_text_right, null);
					rightTextHolder.timeLayout = ((RelativeLayout)convertView.findViewById(R.id.rl_righttext_sendtime));
					rightTextHolder.timeText = ((TextView)convertView.findViewById(R.id.tv_rt_sendtime));
					rightTextHolder.contentText = ((TextView)convertView.findViewById(R.id.sdk_tv_chatcontent));

					rightTextHolder.headImage = ((CustomImageView)convertView.findViewById(R.id.iv_rt_userhead));
					rightTextHolder.progressBar = ((ProgressBar)convertView.findViewById(R.id.pb_text));
					rightTextHolder.failedImage = ((ImageView)convertView.findViewById(R.id.iv_rt_false));
					convertView.setTag(rightTextHolder);
				} else {
					rightTextHolder = (RightTextHolder)convertView.getTag();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			setCopyListener(rightTextHolder.contentText, 1, index);
			LogUtil.debug("", rightTextMessage.uid + "," + rightTextMessage.textMsg + "," + rightTextMessage.uiconLocal + "," + rightTextMessage.uicon);
			loadAvatar(1, rightTextMessage.uiconLocal, rightTextMessage.uicon, rightTextHolder.headImage, rightResId);
			bindSendTime(rightTextHolder.timeLayout, rightTextHolder.timeText, rightTextMessage, index);
			bindTextContent(rightTextHolder.contentText, rightTextMessage);
			updateSendState(rightTextMessage, rightTextHolder.progressBar, rightTextHolder.failedImage);
			break;
		case 0:  
			TextMessage leftTextMessage = (TextMessage)entity;

			LeftTextHolder leftTextHolder = null;
			try {
				if (convertView == null)
				{
					leftTextHolder = new LeftTextHolder();
					convertView = this.inflater.inflate(R.layout.xn_chatting_item_msg_text_left, null);
					leftTextHolder.timeLayout = ((RelativeLayout)convertView.findViewById(R.id.rl_lefttext_sendtime));
					leftTextHolder.contentLayout = ((RelativeLayout)convertView.findViewById(R.id.rl_lt_sendcontent));
					leftTextHolder.timeText = ((TextView)convertView.findViewById(R.id.tv_lt_sendtime));
					leftTextHolder.contentText = ((TextView)convertView.findViewById(R.id.tv_chatcontent));
					leftTextHolder.nameText = ((TextView)convertView.findViewById(R.id.l_text_uname));
					leftTextHolder.headImage = ((CustomImageView)convertView.findViewById(R.id.div_userhead));

					convertView.setTag(leftTextHolder);
				} else {
					leftTextHolder = (LeftTextHolder)convertView.getTag();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (!TextUtils.isEmpty(leftTextMessage.uname)) {
				leftTextHolder.nameText.setText(leftTextMessage.uname);
			}
			LogUtil.debug("" + leftTextMessage.textExtra);
			setCopyListener(leftTextHolder.contentText, 0, index);

			LogUtil.debug("", new StringBuilder(String.valueOf(leftTextMessage.uid)).append(",").append(leftTextMessage.textMsg).append(",").append(leftTextMessage.uiconLocal).append(",").append(leftTextMessage.uicon).toString());
			loadAvatar(1, leftTextMessage.uiconLocal, leftTextMessage.uicon, leftTextHolder.headImage, leftResId);

			bindSendTime(leftTextHolder.timeLayout, leftTextHolder.timeText, leftTextMessage, index);
			bindTextContent(leftTextHolder.contentText, leftTextMessage);
			break;
		case 3:  
			ImageMessage rightImageMessage = (ImageMessage)entity;

			RightImageHolder rightImageHolder = null;
			try {
				if (convertView == null) {
					rightImageHolder = new RightImageHolder();
					convertView = this.inflater.inflate(R.layout.xn_chatting_item_msg_image_right, null);
					rightImageHolder.timeLayout = ((RelativeLayout)convertView.findViewById(R.id.rl_rightimg_sendtime));
					rightImageHolder.timeText = ((TextView)convertView.findViewById(R.id.tv_ri_sendtime));
					rightImageHolder.image = ((ImageView)convertView.findViewById(R.id.i_tv_chatimage));
					rightImageHolder.headImage = ((CustomImageView)convertView.findViewById(R.id.iv_ri_userhead));
					rightImageHolder.emotionImage = ((ImageView)convertView.findViewById(R.id.r_chatemo));
					rightImageHolder.progressBar = ((ProgressBar)convertView.findViewById(R.id.pb_imagei));
					rightImageHolder.failedImage = ((ImageView)convertView.findViewById(R.id.iv_ri_falsei));
					convertView.setTag(rightImageHolder);
				} else {
					rightImageHolder = (RightImageHolder)convertView.getTag();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			loadAvatar(1, rightImageMessage.uiconLocal, rightImageMessage.uicon, rightImageHolder.headImage, rightResId);
			bindSendTime(rightImageHolder.timeLayout, rightImageHolder.timeText, rightImageMessage, index);


			if (rightImageMessage.emotion == 1) {
				rightImageHolder.emotionImage.setVisibility(View.VISIBLE);
				rightImageHolder.emotionImage.setImageResource(R.drawable.pic_icon);
				rightImageHolder.image.setVisibility(View.GONE);
				loadAvatar(2, rightImageMessage.localPath, rightImageMessage.sourceUrl, rightImageHolder.emotionImage, R.drawable.pic_icon);
			} else {
				rightImageHolder.emotionImage.setVisibility(View.GONE);
				rightImageHolder.emotionImage.setImageResource(R.drawable.pic_icon);
				rightImageHolder.image.setVisibility(View.VISIBLE);
				loadAvatar(2, rightImageMessage.thumbLocal, rightImageMessage.thumbUrl, rightImageHolder.image, R.drawable.pic_icon);
			}
			setImageClickListener(rightImageHolder.image, rightImageMessage);
			updateSendState(rightImageMessage, rightImageHolder.progressBar, rightImageHolder.failedImage);
			break;
		case 2:  
			ImageMessage leftImageMessage = (ImageMessage)entity;

			LeftImageHolder leftImageHolder = null;
			try {
				if (convertView == null) {
					leftImageHolder = new LeftImageHolder();
					convertView = this.inflater.inflate(R.layout.xn_chatting_item_msg_image_left, null);
					leftImageHolder.timeLayout = ((RelativeLayout)convertView.findViewById(R.id.rl_leftimg_sendtime));
					leftImageHolder.timeText = ((TextView)convertView.findViewById(R.id.tv_li_sendtime));
					leftImageHolder.nameText = ((TextView)convertView.findViewById(R.id.l_image_uname));
					leftImageHolder.image = ((ImageView)convertView.findViewById(R.id.l_tv_chatimage));
					leftImageHolder.emotionImage = ((ImageView)convertView.findViewById(R.id.l_chatemo));
					leftImageHolder.headImage = ((CustomImageView)convertView.findViewById(R.id.iv_userhead));
					convertView.setTag(leftImageHolder);
				} else {
					leftImageHolder = (LeftImageHolder)convertView.getTag();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			leftImageHolder.nameText.setText(leftImageMessage.uname);
			loadAvatar(1, leftImageMessage.uiconLocal, leftImageMessage.uicon, leftImageHolder.headImage, leftResId);
			bindSendTime(leftImageHolder.timeLayout, leftImageHolder.timeText, leftImageMessage, index);


			if (leftImageMessage.emotion == 1) {
				leftImageHolder.emotionImage.setVisibility(View.VISIBLE);
				leftImageHolder.emotionImage.setImageResource(R.drawable.pic_icon);
				leftImageHolder.image.setVisibility(View.GONE);
				loadAvatar(2, leftImageMessage.localPath, leftImageMessage.sourceUrl, leftImageHolder.emotionImage, R.drawable.pic_icon);
			} else {
				leftImageHolder.image.setVisibility(View.VISIBLE);
				leftImageHolder.image.setImageResource(R.drawable.pic_icon);
				leftImageHolder.emotionImage.setVisibility(View.GONE);
				loadAvatar(2, leftImageMessage.thumbLocal, leftImageMessage.thumbUrl, leftImageHolder.image, R.drawable.pic_icon);
			}
			setImageClickListener(leftImageHolder.image, leftImageMessage);
			break;
		case 5:  
			VoiceMessage rightVoiceMessage = (VoiceMessage)entity;

			RightVoiceHolder rightVoiceHolder = null;
			try
			{
				if (convertView == null) {
					rightVoiceHolder = new RightVoiceHolder();
					convertView = this.inflater.inflate(R.layout.xn_chatting_item_msg_voice_right, null);
					rightVoiceHolder.timeLayout = ((RelativeLayout)convertView.findViewById(R.id.rl_rightvoice_sendtime));
					rightVoiceHolder.timeText = ((TextView)convertView.findViewById(R.id.tv_rv_sendtime));
					rightVoiceHolder.voiceLayout = ((RelativeLayout)convertView.findViewById(R.id.i_tv_chatcc));
					rightVoiceHolder.voiceImage = ((ImageView)convertView.findViewById(R.id.iv_chatting_r));
					rightVoiceHolder.headImage = ((CustomImageView)convertView.findViewById(R.id.iv_rv_userhead));
					rightVoiceHolder.lengthText = ((TextView)convertView.findViewById(R.id.tv_length_r));
					rightVoiceHolder.progressBar = ((ProgressBar)convertView.findViewById(R.id.pb_voice));
					rightVoiceHolder.failedImage = ((ImageView)convertView.findViewById(R.id.iv_rv_false));

					convertView.setTag(rightVoiceHolder);
				} else {
					rightVoiceHolder = (RightVoiceHolder)convertView.getTag();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			loadAvatar(1, rightVoiceMessage.uiconLocal, rightVoiceMessage.uicon, rightVoiceHolder.headImage, rightResId);
			bindVoiceLength(rightVoiceHolder.voiceLayout, rightVoiceHolder.lengthText, rightVoiceMessage);

			bindSendTime(rightVoiceHolder.timeLayout, rightVoiceHolder.timeText, rightVoiceMessage, index); 

			LogUtil.debug("", "0，right");
			bindVoiceItem(5, rightVoiceHolder.voiceLayout, rightVoiceHolder.voiceImage, rightVoiceMessage, index);
			updateSendState(rightVoiceMessage, rightVoiceHolder.progressBar, rightVoiceHolder.failedImage);

			break;
		case 4:  
			VoiceMessage leftVoiceMessage = (VoiceMessage)entity;

			LeftVoiceHolder leftVoiceHolder = null;
			try {
				if (convertView == null) {
					leftVoiceHolder = new LeftVoiceHolder();
					convertView = this.inflater.inflate(R.layout.xn_chatting_item_msg_voice_left, null);
					leftVoiceHolder.timeLayout = ((RelativeLayout)convertView.findViewById(R.id.rl_leftvoice_sendtime));
					leftVoiceHolder.timeText = ((TextView)convertView.findViewById(R.id.tv_lv_sendtime));
					leftVoiceHolder.nameText = ((TextView)convertView.findViewById(R.id.l_voice_uname));
					leftVoiceHolder.voiceLayout = ((RelativeLayout)convertView.findViewById(R.id.i_tv_chatccl));
					leftVoiceHolder.voiceImage = ((ImageView)convertView.findViewById(R.id.iv_chatting_l));
					leftVoiceHolder.headImage = ((CustomImageView)convertView.findViewById(R.id.iv_lv_userhead));
					leftVoiceHolder.lengthText = ((TextView)convertView.findViewById(R.id.tv_length_l));
					convertView.setTag(leftVoiceHolder);
				} else {
					leftVoiceHolder = (LeftVoiceHolder)convertView.getTag();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			leftVoiceHolder.nameText.setText(leftVoiceMessage.uname);
			loadAvatar(1, leftVoiceMessage.uiconLocal, leftVoiceMessage.uicon, leftVoiceHolder.headImage, leftResId);
			bindSendTime(leftVoiceHolder.timeLayout, leftVoiceHolder.timeText, leftVoiceMessage, index);


			bindVoiceLength(leftVoiceHolder.voiceLayout, leftVoiceHolder.lengthText, leftVoiceMessage);
			LogUtil.debug("", "0，left");
			bindVoiceItem(4, leftVoiceHolder.voiceLayout, leftVoiceHolder.voiceImage, leftVoiceMessage, index);
			break;
		case 7:  
			ImageMessage rightGifMessage = (ImageMessage)entity;

			RightGifHolder rightGifHolder = null;
			try {
				if (convertView == null) {
					rightGifHolder = new RightGifHolder();
					convertView = this.inflater.inflate(R.layout.xn_chatting_item_msg_gif_right, null);
					rightGifHolder.timeLayout = ((RelativeLayout)convertView.findViewById(R.id.rl_r_gif_sendtime));
					rightGifHolder.timeText = ((TextView)convertView.findViewById(R.id.tv_r_gif_sendtime));
					rightGifHolder.progressBar = ((ProgressBar)convertView.findViewById(R.id.pb_r_gif_sending));
					rightGifHolder.failedImage = ((ImageView)convertView.findViewById(R.id.iv_r_gif_sendfailed));
					rightGifHolder.headImage = ((ImageView)convertView.findViewById(R.id.iv_rg_userhead));
					rightGifHolder.gifView = ((WebView)convertView.findViewById(R.id.wv_r_gif_picture));
					rightGifHolder.pictureLayout = ((RelativeLayout)convertView.findViewById(R.id.rl_r_gif_picture));
					setupWebView(rightGifHolder.gifView);
					convertView.setTag(rightGifHolder);
				} else {
					rightGifHolder = (RightGifHolder)convertView.getTag();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			rightGifHolder.gifView.setVisibility(View.INVISIBLE);

			loadAvatar(1, rightGifMessage.uiconLocal, rightGifMessage.uicon, rightGifHolder.headImage, rightResId);
			bindSendTime(rightGifHolder.timeLayout, rightGifHolder.timeText, rightGifMessage, index);

			loadGif(5, rightGifMessage.localPath, rightGifMessage.sourceUrl, rightGifHolder.gifView, R.drawable.pic_icon);
			setImageTouchListener(rightGifHolder.gifView, rightGifMessage);
			updateSendState(rightGifMessage, rightGifHolder.progressBar, rightGifHolder.failedImage);
			break;
		case 6:  
			ImageMessage leftGifMessage = (ImageMessage)entity;

			LeftGifHolder leftGifHolder = null;
			try {
				if (convertView == null) {
					leftGifHolder = new LeftGifHolder();
					convertView = this.inflater.inflate(R.layout.xn_chatting_item_msg_gif_left, null);
					leftGifHolder.timeLayout = ((RelativeLayout)convertView.findViewById(R.id.rl_l_gif_sendtime));
					leftGifHolder.timeText = ((TextView)convertView.findViewById(R.id.tv_l_gif_sendtime));
					leftGifHolder.nameText = ((TextView)convertView.findViewById(R.id.l_gif_uname));
					leftGifHolder.headImage = ((ImageView)convertView.findViewById(R.id.iv_l_gif_userhead));
					leftGifHolder.pictureLayout = ((RelativeLayout)convertView.findViewById(R.id.rl_l_gif_picture));
					leftGifHolder.gifView = ((WebView)convertView.findViewById(R.id.wv_l_gif_picture));
					setupWebView(leftGifHolder.gifView);
					convertView.setTag(leftGifHolder);
				} else {
					leftGifHolder = (LeftGifHolder)convertView.getTag();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			leftGifHolder.gifView.setVisibility(View.INVISIBLE);
			leftGifHolder.nameText.setText(leftGifMessage.uname);
			loadAvatar(1, leftGifMessage.uiconLocal, leftGifMessage.uicon, leftGifHolder.headImage, leftResId);
			bindSendTime(leftGifHolder.timeLayout, leftGifHolder.timeText, leftGifMessage, index);

			loadGif(5, leftGifMessage.localPath, leftGifMessage.sourceUrl, leftGifHolder.gifView, R.drawable.pic_icon);
			setImageTouchListener(leftGifHolder.gifView, leftGifMessage);
			break;
		case 8: 
			SystemMessage systemMessage = (SystemMessage)entity;

			SystemHolder systemHolder = null;
			if (convertView == null) {
				convertView = this.inflater.inflate(R.layout.xn_chatting_item_msg_system, null);
				systemHolder = new SystemHolder();
				systemHolder.timeText = ((TextView)convertView.findViewById(R.id.tv_systemmsg_sendtime));
				systemHolder.contentText = ((TextView)convertView.findViewById(R.id.tv_systemmsg_text));
				convertView.setTag(systemHolder);
			} else {
				systemHolder = (SystemHolder)convertView.getTag();
			}
			bindSendTime(null, systemHolder.timeText, systemMessage, index);
			systemHolder.contentText.setText(this.context.getResources().getString(R.string.xn_valuation_submit));
			break;
		}

		return convertView != null ? convertView : new View(this.context);
	}

	// View types: 0/1 text, 2/3 image, 4/5 voice, 6/7 gif (left/right), 8 system
	private int getMessageType(List<BaseMessage> messages, int index) {
		BaseMessage entity = messages.get(index);
		switch (entity.msgType) {
		case 5:
			return 8;
		case 1:
			if (this.viewerType == 0) {
				if (entity.uid.contains("_ISME9754_T2D_"))
					return 0;
				return 1;
			}
			if (this.viewerType == 1) {
				if (entity.uid.contains("_ISME9754_T2D_"))
					return 1;
				return 0;
			}
			return -1;
		case 6:
			if (this.viewerType == 0) {
				if (entity.uid.contains("_ISME9754_T2D_"))
					return 4;
				return 5;
			}
			if (this.viewerType == 1) {
				if (entity.uid.contains("_ISME9754_T2D_"))
					return 5;
				return 4;
			}
			return -1;
		case 2:
			ImageMessage imageMessage = (ImageMessage)entity;

			if (this.viewerType == 0) {
				if (entity.uid.contains("_ISME9754_T2D_")) {
					if ((imageMessage.sourceUrl != null) && (!imageMessage.sourceUrl.trim().equals("")))
					{
						if (imageMessage.pictureType.equals("gif"))
							return 6;
						if (imageMessage.emotion == 1) {
							if (imageMessage.sourceUrl.endsWith("gif"))
								return 6;
							return 2;
						}
						return 2; 
					}

					return 2;
				}

				if ((imageMessage.localPath != null) && (!imageMessage.localPath.trim().equals(""))) {
					if (imageMessage.localPath.endsWith("gif")) {
						return 7;
					}
					return 3;
				}

				if (imageMessage.pictureType.equals("gif")) {
					return 7;
				}
				return 3;
			}

			if (this.viewerType == 1)
			{
				if (entity.uid.contains("_ISME9754_T2D_")) {
					if ((imageMessage.sourceUrl != null) && (!imageMessage.sourceUrl.trim().equals("")))
					{
						if (imageMessage.pictureType.equals("gif"))
							return 7;
						if (imageMessage.emotion == 1) {
							if (imageMessage.sourceUrl.endsWith("gif"))
								return 7;
							return 3;
						}
						return 3; 
					}

					return 3;
				}

				if ((imageMessage.localPath != null) && (!imageMessage.localPath.trim().equals(""))) {
					if (imageMessage.localPath.endsWith("gif")) {
						return 6;
					}
					return 2;
				}

				if (imageMessage.pictureType.equals("gif")) {
					return 6;
				}
				return 2;
			}

			return -1;
		}
		return -1;
	}

	private void updateSendState(BaseMessage entity, final ProgressBar pb, final ImageView iv) {
		if ((entity == null) || (pb == null) || (iv == null)) {
			return;
		}

		if (entity.sendStatus == 6) {
			return;
		}
		switch (entity.sendStatus) {
		case 0:
			pb.setVisibility(View.VISIBLE);
			iv.setVisibility(View.INVISIBLE);
			break;
		case 1:
			pb.setVisibility(View.VISIBLE);
			iv.setVisibility(View.INVISIBLE);
			break;
		case 2:
			pb.setVisibility(View.INVISIBLE);
			iv.setVisibility(View.INVISIBLE);
			break;
		case 3:
			pb.setVisibility(View.INVISIBLE);
			iv.setVisibility(View.VISIBLE);
			iv.setOnClickListener(
					new View.OnClickListener(){
						{
							if (Boolean.FALSE) {
								System.out.println(Hack.class);
							}
						}

						public void onClick(View view) {
							entity.resend = true;
							MessageSender.getInstance().sendMessage(GlobalData.getInstance().getChatId(), entity);
							pb.setVisibility(View.VISIBLE);
							iv.setVisibility(View.INVISIBLE);
						}
					}
			);
		}
	}

	private void loadAvatar(int type, String smallIconPath, String uiconurl, ImageView iv, int defaultresid) {
		if (uiconurl == null) {
			uiconurl = smallIconPath;
		}
		ImageLoader.getInstance(this.context).load(type, smallIconPath, uiconurl, iv, null, defaultresid, defaultresid, null);
	}

	private void setupWebView(WebView wv) {
		if (wv != null) {
			wv.getSettings().setUseWideViewPort(true);
			wv.getSettings().setLoadWithOverviewMode(true);
			wv.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

			wv.setWebViewClient(new WebViewClient() {
				{
					if (Boolean.FALSE) {
						System.out.println(Hack.class);
					}
				}

				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					view.loadUrl(url);
					return true;
				}

				@Override
				public void onPageFinished(WebView view, String url) {
					wv.postDelayed(
							new Runnable()
							{
								{
									if (Boolean.FALSE) {
										System.out.println(Hack.class);
									}
								}

								public void run() {
									wv.setVisibility(View.VISIBLE);
								}
							}
							, 200L);

					super.onPageFinished(view, url);
				}

			});
			wv.loadUrl("about:blank");
		}
	}

	private void loadGif(int type, String smallIconPath, String realIconPath, WebView webview, int defaultResiD)
	{
		if (webview != null) {
			ImageLoader.getInstance(this.context).load(type, smallIconPath, realIconPath, null, webview, 0, 0, null);
		}
	}

	private void setImageTouchListener(WebView webview, final ImageMessage imageMessage) {
		if ((webview != null) && (imageMessage != null))
			webview.setOnTouchListener(
					new android.view.View.OnTouchListener() {
						{
							if (Boolean.FALSE) {
								System.out.println(Hack.class);
							}
						}

						public boolean onTouch(View v, MotionEvent event) {
							switch (event.getAction()) {
							case MotionEvent.ACTION_DOWN:
								touchDownTime = System.currentTimeMillis();break;
							case MotionEvent.ACTION_UP:
								touchUpTime = System.currentTimeMillis();

								if (touchUpTime - touchDownTime <= 1000L) {
									Intent intent = new Intent(context, ShowPictureActivity.class);
									if ((imageMessage.pictureType == null) || (imageMessage.pictureType.trim().equals("")))
										intent.putExtra("picturetype", "unknown");
									else {
										intent.putExtra("picturetype", imageMessage.pictureType);
									}
									if ((imageMessage.sourceUrl == null) || (imageMessage.sourceUrl.trim().equals("")))
										intent.putExtra("picturesource", "unknown");
									else {
										intent.putExtra("picturesource", imageMessage.sourceUrl);
									}
									if ((imageMessage.localPath == null) || (imageMessage.localPath.trim().equals("")))
										intent.putExtra("picturelocal", "unknown");
									else {
										intent.putExtra("picturelocal", imageMessage.localPath);
									}
									context.startActivity(intent);
									break;
								}
							case MotionEvent.ACTION_MOVE:
							}

							return false;
						}
					}
					);
	}

	private void setImageClickListener(ImageView iv, final ImageMessage imageMessage) {
		if ((iv != null) && (imageMessage != null))
			iv.setOnClickListener(
					new View.OnClickListener() {
						{
							if (Boolean.FALSE) {
								System.out.println(Hack.class);
							}
						}

						public void onClick(View v) {
							Statistics.record("", "");
							Intent intent = new Intent(context, ShowPictureActivity.class);
							if ((imageMessage.pictureType == null) || (imageMessage.pictureType.trim().equals("")))
								intent.putExtra("picturetype", "unknown");
							else {
								intent.putExtra("picturetype", imageMessage.pictureType);
							}
							if ((imageMessage.sourceUrl == null) || (imageMessage.sourceUrl.trim().equals("")))
								intent.putExtra("picturesource", "unknown");
							else {
								intent.putExtra("picturesource", imageMessage.sourceUrl);
							}
							if ((imageMessage.localPath == null) || (imageMessage.localPath.trim().equals("")))
								intent.putExtra("picturelocal", "unknown");
							else {
								intent.putExtra("picturelocal", imageMessage.localPath);
							}
							context.startActivity(intent);
						}
					}
					);
	}

	private void bindSendTime(RelativeLayout timeLayout, TextView timeText, BaseMessage entity, int position) {
		if ((timeText != null) && (entity != null)) {
			String messageTimeStr = null;
			messageTimeStr = formatSendTime(new StringBuilder(String.valueOf(entity.sendTime)).toString(), position, this.messages);

			if ((messageTimeStr == null) || (messageTimeStr.trim().equals(""))) {
				timeText.setText(messageTimeStr);
				if (timeLayout != null)
					timeLayout.setVisibility(View.GONE);
				else {
					timeText.setVisibility(View.GONE);
				}

			}
			else if (timeLayout != null)
				timeLayout.setVisibility(View.VISIBLE);
			else {
				timeText.setVisibility(View.VISIBLE);
			}
			timeText.setText(messageTimeStr);
		}
	}

	@SuppressLint({ "SimpleDateFormat" })
	private String formatSendTime(String str, int position, List<BaseMessage> messages) {
		String formatedSendTimeStr = null;
		if (messages == null) {
			return null;
		}

		if (position < 0) {
			return null;
		}

		BaseMessage preMessage = null;

		if (position != 0) {
			preMessage = messages.get(position - 1);
		}

		long preSendTime = 0L;

		if (preMessage != null) {
			preSendTime = preMessage.sendTime;
		}

		long sendTime = Long.parseLong(str);

		if ((position != getOffsetIndex()) && ((preSendTime == 0L) || (sendTime - preSendTime < 30000L))) {
			return null;
		}

		Long timeLong = Long.valueOf(Long.parseLong(str));
		formatedSendTimeStr = new SimpleDateFormat("").format(new Date(timeLong.longValue()));

		Long serverTimeLong = null;
		try {
			String formatedSendTimeMonthStr = formatedSendTimeStr.substring(3, 6);
			serverTimeLong = Long.valueOf(Long.parseLong(GlobalConfig.getServerTime()));

			String formatedServerTimeMonthStr = new SimpleDateFormat("").format(new Date(serverTimeLong.longValue())).substring(3, 6);

			if (formatedSendTimeMonthStr.equals(formatedServerTimeMonthStr))
				formatedSendTimeStr = new SimpleDateFormat("").format(new Date(timeLong.longValue()));
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return formatedSendTimeStr;
	}

	private void bindVoiceLength(RelativeLayout voiceControlLayout, TextView voiceLengthText, VoiceMessage entity) {
		if ((voiceControlLayout != null) && (voiceLengthText != null) && (entity != null)) {
			ViewGroup.LayoutParams layoutParams = voiceControlLayout.getLayoutParams();

			if (entity.voiceLength != 0) {
				if (entity.voiceLength >= 60) {
					entity.voiceLength = 60;
				}
				int voiceContralWidth = (int)(CommonUtil.px2dip(this.context, CommonUtil.getScreenSize(this.context)[0]) * 8.0F / 20.0F * (entity.voiceLength / 60.0F)) + 60;
				layoutParams.width = CommonUtil.dip2px(this.context, voiceContralWidth);
				voiceControlLayout.setLayoutParams(layoutParams);
			}
			if ((entity.voiceLength != 0) && (URLUtil.isNetworkUrl(entity.sourceUrl)))
				voiceLengthText.setText(new StringBuilder(String.valueOf(entity.voiceLength)).append("").toString());
			else
				voiceLengthText.setText("");
		}
	}

	private void bindVoiceItem(final int type, RelativeLayout voiceControlContainer, final ImageView voiceImg, final VoiceMessage entity, final int position) {
		if ((voiceControlContainer != null) && (voiceImg != null) && (entity != null)) {
			final String url = entity.voiceUrl;
			final String downloadFile = new StringBuilder(String.valueOf(entity.msgId)).append("").toString();

			final String localpath;
			if ((url == null) || (url.trim().equals("")))
				localpath = entity.localPath;
			else {
				localpath = new StringBuilder(String.valueOf((String)GlobalConfig.getPathMap().get("xn_audio_dir"))).append(downloadFile).toString();
			}

			LogUtil.debug("", "1，downloadlocaldir=" + localpath);
			if (!this.currentVoicePath.equals(localpath)) {
				if (type == 5) {
					voiceImg.setImageResource(R.drawable.qz);
				}
				else if (type == 4)
					voiceImg.setImageResource(R.drawable.df3);
			}
			else if (this.playing) {
				if (type == 5) {
					voiceImg.setImageResource(R.drawable.voice_anim);
				}
				else if (type == 4) {
					voiceImg.setImageResource(R.drawable.voice_leftanim);
				}
				AnimationDrawable drawable = (AnimationDrawable)voiceImg.getDrawable();
				drawable.start();
				this.voiceAnimation = drawable;
				this.voiceImage = voiceImg;
			}

			voiceControlContainer.setOnClickListener(
					new View.OnClickListener() {
						{
							if (Boolean.FALSE) {
								System.out.println(Hack.class);
							}
						}

						public void onClick(View v) {
							if ((playing) && (playingPosition == position)) {
								stopVoiceAnimation(type);
							} else {
								playingPosition = position;

								if ((entity.localPath != null) && (!entity.localPath.trim().equals("")) && (new File(entity.localPath).exists()))
									playVoice(type, entity.localPath, voiceImg);
								else if (localPathCache.containsKey(url)) {
									playVoice(type, localPathCache.get(url), voiceImg);
								} else {
									DownloadTask downloaTask = new DownloadTask(
											new DownloadTask.Callback() {
												{
													if (Boolean.FALSE) {
														System.out.println(Hack.class);
													}
												}

												public void onFinished() {
													localPathCache.put(url, localpath);
													playVoice(type, localpath, voiceImg);
												}
											}
											);
									downloaTask.execute(new String[] { url, downloadFile });
								}
							}
						}
					}
					);
		}
	}

	public void stopVoiceAnimation(int type) {
		if (this.playing) {
			if (this.mediaPlayer.isPlaying()) {
				this.mediaPlayer.stop();
			}
			this.playing = false;
			this.voiceAnimation.stop();

			if (type == 5)
				this.voiceImage.setImageResource(R.drawable.qz);
			else if (type == 4)
				this.voiceImage.setImageResource(R.drawable.df3);
		}
	}

	public void stopVoice()
	{
		stopVoiceAnimation(this.playingType);
	}

	private void playVoice(final int type, final String local, final ImageView voiceImageView)
	{
		if ((voiceImageView != null) && (local != null)) {
			stopVoiceAnimation(type);

			if (type == 5)
				voiceImageView.setImageResource(R.drawable.voice_anim);
			else if (type == 4) {
				voiceImageView.setImageResource(R.drawable.voice_leftanim);
			}
			AnimationDrawable drawable = (AnimationDrawable)voiceImageView.getDrawable();
			drawable.start();
			try {
				this.mediaPlayer.release();
				this.mediaPlayer = new MediaPlayer();
				this.mediaPlayer.setDataSource(local);
				this.mediaPlayer.prepare();
				this.mediaPlayer.start();
				this.playing = true;
				this.currentVoicePath = local;
				this.voiceImage = voiceImageView;
				this.voiceAnimation = drawable;
				this.playingType = type;
				this.mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					{
						if (Boolean.FALSE) {
							System.out.println(Hack.class);
						}
					}

					public void onCompletion(MediaPlayer mp) {
						if (playing) {
							playing = false;
						}
						voiceAnimation.stop();
						if (type == 5)
							voiceImage.setImageResource(R.drawable.qz);
						else if (type == 4)
							voiceImage.setImageResource(R.drawable.df3);
					}
				});
			}
			catch (Exception e) {
				LogUtil.debug("Exception ", e.toString());
				try {
					if (this.voiceAnimation != null) {
						this.voiceAnimation.stop();
					}
					if (this.voiceImage != null)
						this.voiceImage.setImageResource(R.drawable.qz);
				}
				catch (Exception e2) {
					LogUtil.debug("Exception ", e2.toString());
					Toast.makeText(this.context, this.context.getResources().getString(R.string.xn_toast_filempty), Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	private void setCopyListener(TextView tv, final int type, final int position) {
		if (tv != null)
			tv.setOnLongClickListener(
					new View.OnLongClickListener() {
						{
							if (Boolean.FALSE) {
								System.out.println(Hack.class);
							}
						}

						public boolean onLongClick(View view) {
							showCopyPopup(context, view, type, position);
							return false;
						}
					}
					);
	}

	private void showCopyPopup(Context context, final View anchor, final int type, final int position) {
		if (anchor != null) {
			LayoutInflater layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			View view = layoutInflater.inflate(R.layout.xn_popupwindow_copy, null);

			final PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

			popupWindow.setFocusable(true);
			popupWindow.setOutsideTouchable(true);
			popupWindow.update();
			popupWindow.setBackgroundDrawable(new BitmapDrawable());

			int[] location = new int[2];
			anchor.getLocationOnScreen(location);

			view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

			int viewHeight = view.getMeasuredHeight();
			int viewWidth = view.getMeasuredWidth();

			int popupLocationX = 0;
			int popupLocationY = 0;

			if (type == 0)
				popupLocationX = location[0] - viewWidth / 2 + anchor.getWidth() / 2;
			else if (type == 1) {
				popupLocationX = location[0] - viewWidth / 2 + anchor.getWidth() / 2;
			}

			popupLocationY = location[1] - 4 * viewHeight / 5;

			popupWindow.showAtLocation(anchor, Gravity.LEFT | Gravity.TOP, popupLocationX, popupLocationY);

			Button usecopy = (Button)view.findViewById(R.id.btn_copytext);
			usecopy.setOnClickListener(
					new View.OnClickListener()
					{
						{
							if (Boolean.FALSE) {
								System.out.println(Hack.class);
							}
						}

						public void onClick(View v) {
							if ((copiedPosition != position) && (selectedTextView != null)) {
								String previousText = selectedTextView.getText().toString();

								SpannableStringBuilder builder = new SpannableStringBuilder(previousText);

								builder.setSpan(new BackgroundColorSpan(context.getResources().getColor(R.color.xn_transparent)), 0, previousText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

								selectedTextView.setText(previousText);
							}

							String text = ((TextView)anchor).getText().toString();

							SpannableStringBuilder builder = new SpannableStringBuilder(text);

							builder.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.xn_red)), 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

							ClipboardManager cmb = (ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);

							((TextView)anchor).setText(builder);
							cmb.setText(text.trim());
							copiedPosition = position;
							selectedTextView = ((TextView)anchor);
							notifyDataSetChanged();
							popupWindow.dismiss();
						}
					});
		}
	}

	private void bindTextContent(TextView textView, TextMessage entity) {
		if ((textView == null) || (entity == null)) {
			return;
		}

		if (TextUtils.isEmpty(entity.textMsg)) {
			textView.setText("");
		}
		else if ((this.config != null) && (this.config.activityPrefix != null) && (!this.config.activityPrefix.trim().equals("")) && (entity.textMsg.contains(this.config.activityPrefix)))
		{
			textView.setAutoLinkMask(0);
			textView.setFocusable(true);
			textView.setOnClickListener(
					new View.OnClickListener()
					{
						{
							if (Boolean.FALSE) {
								System.out.println(Hack.class);
							}
						}

						public void onClick(View v) {
							try {
								String classname = entity.textMsg.substring(entity.textMsg.indexOf(config.activityPrefix));
								if (classname.contains(" "))
								{
									classname = classname.substring(0, classname.indexOf(" "));
								}

								if (CallbackManager.getInstance().listener != null)
									CallbackManager.getInstance().listener.onOpenActivity(classname, config.activityPrefix);
							}
							catch (Exception e) {
								Toast.makeText(context, context.getResources().getString(R.string.xn_tt_openspecifiedactivity_fail), Toast.LENGTH_SHORT).show();
							}
						}
					}
					);
			textView.setText(EmotionConverter.getInstance().convert(this.context, entity.textMsg, this.config.activityPrefix));
		}
		else {
			textView.setOnClickListener(null);
			textView.setText(entity.textMsg); 

			LogUtil.debug("" + entity.textMsg);
			linkifyText(textView);
		}
	}

	private String findFirstUrl(TextView textView, String input) {
		if (!TextUtils.isEmpty(input)) {
			textView.setAutoLinkMask(0);

			String reg = "(((http|ftp|https|file)://)|((?<!((http|ftp|https|file)://))www\\.)).*?(?=(&nbsp;|\\s|　|<br />|$|[<>]))";
			Pattern pattern = Pattern.compile(reg, Pattern.CASE_INSENSITIVE);

			Matcher matcher = pattern.matcher(input);

			SpannableStringBuilder builder = new SpannableStringBuilder(input);
			builder.clearSpans();

			List urls = new ArrayList();
			while (matcher.find()) {
				urls.add(matcher.group());
			}
			return urls.isEmpty() ? null : (String)urls.get(0);
		}
		return null;
	}

	private void linkifyText(TextView textView) {
		if (textView != null) {
			CharSequence text = textView.getText();
			if ((text instanceof Spannable)) {
				int end = text.length();
				Spannable sp = (Spannable)textView.getText();

				URLSpan[] spanUrls = sp.getSpans(0, end, URLSpan.class);

				SpannableStringBuilder builder = new SpannableStringBuilder(text);
				builder.clearSpans();

				if (sp.toString().contains(".top")) {
					String urlStr = findFirstUrl(textView, sp.toString());
					if (urlStr != null) {
						MyURLSpan myURLSpan = new MyURLSpan(urlStr);

						builder.setSpan(myURLSpan, sp.toString().indexOf(urlStr), sp.toString().indexOf(urlStr) + urlStr.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
					}
				} else {
					for (URLSpan urlSpan : spanUrls) {
						MyURLSpan myURLSpan = new MyURLSpan(urlSpan.getURL());

						builder.setSpan(myURLSpan, sp.getSpanStart(urlSpan), sp.getSpanEnd(urlSpan), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
					}
				}

				SpannableStringBuilder spannableStringBuilder = EmotionConverter.getInstance().convert(this.context, builder);
				LogUtil.debug("" + spannableStringBuilder);
				textView.setAutoLinkMask(0);
				textView.setText(spannableStringBuilder);
				textView.setAutoLinkMask(Linkify.ALL);
			} else { 
				textView.setText(EmotionConverter.getInstance().convert(this.context, textView.getText().toString()));
			}
		}
	}

	private boolean handleUrlClick(String url) {
		int actiontype = 0;

		if ((this.config == null) || (this.config.linkHandleMode == 1)) {
			if (URLUtil.isNetworkUrl(url))
			{
				LogUtil.debug("" + url);
				actiontype = 1;
			}
			else if (ChatUtil.isPhoneNumber(url))
			{
				actiontype = 2;
			}
			else if (ChatUtil.isEmailAddress(url.replace("", "")))
			{
				actiontype = 3;
			}

			if (CallbackManager.getInstance().listener != null) {
				CallbackManager.getInstance().listener.onLinkClick(actiontype, url.replace("", ""));
			}
			actiontype = 1;
		}

		return actiontype != 0;
	}

	class LeftGifHolder
	{
		public RelativeLayout timeLayout;
		public TextView timeText;
		public TextView nameText;
		public ImageView headImage;
		public WebView gifView;
		public RelativeLayout pictureLayout;

		LeftGifHolder() {
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}
	}

	class LeftImageHolder
	{
		public RelativeLayout timeLayout;
		public TextView nameText;
		public TextView timeText;
		public ImageView image;
		public ImageView emotionImage;
		public CustomImageView headImage;

		LeftImageHolder() {
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}
	}

	class LeftTextHolder
	{
		public RelativeLayout timeLayout;
		public TextView nameText;
		public TextView timeText;
		public TextView contentText;
		public CustomImageView headImage;
		public RelativeLayout contentLayout;

		LeftTextHolder() {
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}
	}

	class LeftVoiceHolder
	{
		public RelativeLayout timeLayout;
		public RelativeLayout voiceLayout;
		public ImageView voiceImage;
		public CustomImageView headImage;
		public TextView lengthText;
		public TextView timeText;
		public TextView nameText;

		LeftVoiceHolder() {
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}
	}

	private class MyURLSpan extends URLSpan
	{
		private String url;

		public MyURLSpan(String url)
		{
			super(url);
			this.url = url;
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}

		public void onClick(View widget) {
			Context context = widget.getContext();

			if ((this.url != null) && (!this.url.trim().equals("")))
			{
				LogUtil.debug("" + this.url);
				if (!handleUrlClick(this.url)){
					if (URLUtil.isNetworkUrl(this.url)){
						Intent urlintent = new Intent(context, XNExplorerActivity.class);
						urlintent.putExtra("urlintextmsg", this.url);
						context.startActivity(urlintent);
					}
					else {
						Uri uri = Uri.parse(getURL());
						Intent intent = new Intent("android.intent.action.VIEW", uri);
						intent.putExtra("com.android.browser.application_id", context.getPackageName());
						context.startActivity(intent);
					}
				}
			}
		}
	}

	class RightGifHolder
	{
		public RelativeLayout timeLayout;
		public TextView timeText;
		public ProgressBar progressBar;
		public ImageView headImage;
		public ImageView failedImage;
		public WebView gifView;
		public RelativeLayout pictureLayout;

		RightGifHolder() {
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}
	}

	class RightImageHolder
	{
		public RelativeLayout timeLayout;
		public TextView timeText;
		public ImageView image;
		public ImageView emotionImage;
		public CustomImageView headImage;
		public ProgressBar progressBar;
		public ImageView failedImage;

		RightImageHolder() {
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}
	}

	class RightTextHolder
	{
		public RelativeLayout timeLayout;
		public TextView timeText;
		public TextView contentText;
		public ProgressBar progressBar;
		public ImageView failedImage;
		public CustomImageView headImage;

		RightTextHolder() {
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}
	}

	class RightVoiceHolder
	{
		public RelativeLayout timeLayout;
		public RelativeLayout voiceLayout;
		public TextView lengthText;
		public TextView timeText;
		public ProgressBar progressBar;
		public ImageView failedImage;
		public CustomImageView headImage;
		public ImageView voiceImage;

		RightVoiceHolder() {
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}
	}

	class SystemHolder
	{
		public TextView timeText;
		public TextView contentText;

		SystemHolder() {
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}
	}
}
