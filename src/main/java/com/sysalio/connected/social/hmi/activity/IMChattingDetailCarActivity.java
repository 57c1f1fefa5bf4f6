/*
 * Shows one instant message on the car screen. The message comes in as the "currentMsg"
 * serializable, its sender is looked up and attached, and the view shows the sender's title row
 * plus the message text, or for a location message its address and a downloaded map image. onStart
 * must create the toolbar buttons before the message type picks which of them are visible, and
 * voice reply is turned off when the sender's open id equals the one from the stored access token.
 * Image downloads report back through listeners that post their widget changes onto the car
 * thread.
 */
package com.sysalio.connected.social.hmi.activity;

import android.graphics.Bitmap;
import android.os.Bundle;

import com.sysalio.connected.social.CarR;
import com.sysalio.connected.social.common.db.Msg;
import com.sysalio.connected.social.common.db.User;
import com.sysalio.connected.internal.util.Logger;
import com.sysalio.connected.social.hmi.adapter.DetailTextAdapter;
import com.sysalio.connected.social.hmi.adapter.QQOneMsgTextTitleListAdapter;
import com.sysalio.connected.social.hmi.manager.OTGManager;
import com.sysalio.connected.social.hmi.manager.OTGManager.ImageDownloadListener;
import com.sysalio.connected.social.provider.AbsBaseProvider;
import com.sysalio.connected.social.provider.qq.AccessQQTokenKeeper;
import com.sysalio.connected.social.util.ImageUtil;
import com.sysalio.connected.social.util.MixpanelEvent;
import com.sysalio.connected.social.util.MixpanelWrapper;
import com.sysalio.connected.ui.widget.CarImage;
import com.sysalio.connected.ui.widget.CarList;
import com.sysalio.connected.ui.widget.CarToolbarButton;
import com.velmeto.api.maps.model.LatLng;

import java.util.ArrayList;

public class IMChattingDetailCarActivity extends AbsDetailCarActivity{

    private static final Logger sLogger = Logger.getLogger("IMChattingDetailCarActivity");
    
	private CarToolbarButton mCarBtnNavi;
	private CarList mCarListUserInfo;
	private CarList mCarListlMsgContent;
	private CarImage mCarImageIMLocationMsg;
	private Msg mCurrentMsg;
	private User mCurrentMsgUser;
	private QQOneMsgTextTitleListAdapter textTitleAdapter;
	/**
	 * Set by setTextDetailMessage and later read aloud by the read-out button; it is empty for
	 * message types other than TEXT and Location.
	 */
	private String msgContentText;
	private CarToolbarButton mCarBtnReadOut;
	private CarToolbarButton mCarBtnVoiceReply;
	private String mCurOpenId;
	/**
	 * Zoom level passed to the map URL generator for location messages.
	 */
	private final int zoom = 15;
	private final  int MAP_IMG_WIDTH = 462;
    private final int MAP_IMG_HEIGHT = 430;
	
	@Override
    public int getStateId() {
        return CarR.layout.IMChattingTextDetail;
    }

    @Override
    public void onStart(Bundle options) {
        super.onStart(options);
        // Read before the message is handled; the comparison below calls equals on it, so the
        // token must yield a non-null open id.
        mCurOpenId = AccessQQTokenKeeper.readAccessToken(mContext)
        		.getOpenId();
        if(options != null){
        	this.mCurrentMsg = (Msg)options.getSerializable("currentMsg");
        }
        // Runs after mCurrentMsg is read because it chooses button visibility by message type.
        initCarViewComponents();
        if(mCurrentMsg != null) {
        	
        	// The sender is fetched by open id and attached to the message; the read-out action
        	// takes the nickname from this attached user.
        	this.mCurrentMsgUser = mUserService.getUserByOpenid(this.mCurrentMsg.getFromOpenId());
        	mCurrentMsg.setMsgUser(this.mCurrentMsgUser);
        	if(mCurOpenId.equals(mCurrentMsg.getFromOpenId())){
        		//Own sent message, no voice reply
        		mCarBtnVoiceReply.setEnabled(false);
        		mCarBtnVoiceReply.setSelectable(false);
        	}else{
        		mCarBtnVoiceReply.setEnabled(true);
        		mCarBtnVoiceReply.setSelectable(true);
        	}
            initCarData();
        }
    }
    
    private void initCarViewComponents() {
    	
    	mCarBtnNavi = initToolbarEvent(CarR.id.buttonIMTextDetailNavi, CarR.string.SID_NAV);
    	mCarBtnReadOut = initToolbarEvent(CarR.id.buttonIMTextDetailReadOut, CarR.string.SID_READ_OUT);
    	// Location shows navigate and hides read-out, TEXT does the opposite, and any other type
    	// leaves both as initialised; setToolBarVisible needs both buttons already assigned above.
    	if(mCurrentMsg != null) {
    		if(mCurrentMsg.getMsgType().equals("Location")){
    			this.setToolBarVisible(true);
    		}else if(mCurrentMsg.getMsgType().equals("TEXT")){
    			this.setToolBarVisible(false);
    		}
    	}
    	mCarBtnVoiceReply = initToolbarEvent(CarR.id.buttonIMTextDetailSendMessage, CarR.string.SID_REPLY_VOICE);
    	
    	
    	mCarListUserInfo = (CarList)findWidgetById(CarR.id.tableIMTextDetailTitle);
    	
    	mCarListlMsgContent = (CarList)findWidgetById(CarR.id.tableIMTextDetailMessage);
    	
    	mCarImageIMLocationMsg = (CarImage)findWidgetById(CarR.id.imageIMMsgLocation);
    	// A fresh empty adapter is created on each start, and setTitle inserts the message into
    	// it.
    	textTitleAdapter = new QQOneMsgTextTitleListAdapter();
    	mCarListUserInfo.setAdapter(textTitleAdapter);
    }
    
    private void setToolBarVisible(boolean isShow){
    	mCarBtnNavi.setVisible(isShow);
    	mCarBtnReadOut.setVisible(!isShow);
    }
    private void initCarData() {
    	setTitle();
    	
    	setTextDetailMessage();
    	
    }
    
    private void setTitle() {
    	ArrayList<Msg> msgList = new ArrayList<Msg>();
    	msgList.add(mCurrentMsg);
    	// The message is inserted at position 0, and its avatar is requested with the index from
    	// indexOf, which is 0 in this one-element list, so the downloaded bitmap updates that same
    	// row.
    	textTitleAdapter.insertItems(0, msgList);
    	textTitleAdapter.notifyItemsChanged();
    	for(Msg m : msgList){
		       update(msgList.indexOf(m), m.getMsgUserHeadUrl());
	       }
         
    }
    
    private void update(final int index, final String imgUrl){
    	OTGManager.INSTANCE.loadListItemImage(index, imgUrl, new ImageDownloadListener() {
			
			@Override
			public void onPostDetailImageDownloadFinished(CarImage statusImage,
					Bitmap bitmap) {
				
			}
			
			 @Override
			public void onImageDownloadFinished(final int index, int overview_width,
					final Bitmap bitmap) {
				getCarApplication().runOnCarThread(new Runnable() {
					
					@Override
					public void run() {
						// The index passed to the callback selects the row; a null bitmap leaves
						// the row unchanged.
						if(bitmap != null){
							textTitleAdapter.updateItemByIndex(index, bitmap);
						}
						
					}
				});
			}

			@Override
			public void onNotifyAllImageDownloaded() {
				
			}
		});
    }
    
    private void setTextDetailMessage(){
    	ArrayList<String> list = new ArrayList<String>();
    	String msgType = this.mCurrentMsg.getMsgType();
    	msgContentText = "";
    	if(msgType.equals("TEXT")){
    		msgContentText = this.mCurrentMsg.getTextContent();
    	}else if(msgType.equals("Location")){
    		// For a location, the same point is passed as both arguments of GenerateMapUrl with
    		// zoom 15, and the map image loads asynchronously into the image widget.
    		msgContentText = this.mCurrentMsg.getAddress();
    		LatLng imLocationMsg = new LatLng(
					this.mCurrentMsg.getLatitude().floatValue(),
					this.mCurrentMsg.getLongtitude().floatValue());
			String mapUrl = AbsBaseProvider.GenerateMapUrl(
					imLocationMsg, imLocationMsg,
					zoom);
			OTGManager.INSTANCE.loadDetailImage(mContext, mCarImageIMLocationMsg, mapUrl, new MapImageLoadListener());
    	}
		list.add(msgContentText);
    	DetailTextAdapter adapter = new DetailTextAdapter(list);
        mCarListlMsgContent.setAdapter(adapter);
    }

	@Override
    protected void onClick(int id) {
        switch (id) {
            case CarR.id.buttonIMTextDetailNavi:
            	String locationName = this.mCurrentMsg.getAddress();
            	// A missing address is replaced by an empty name, so navigation still gets a
            	// string.
            	if(locationName == null){
            		locationName = "";
            	}
                navigate(new LatLng(this.mCurrentMsg.getLatitude().floatValue(), 
                		this.mCurrentMsg.getLongtitude().floatValue()), locationName);
                break;
            case CarR.id.buttonIMTextDetailReadOut:
            	// An analytics event is recorded before the sender's nickname and the prepared
            	// message text are read out.
            	MixpanelWrapper.track(getCarApplication().getAndroidContext(),
                        MixpanelEvent.HMI_IM_READ_OUT);
                readout(this.mCurrentMsg.getMsgUser().getNickName(), this.msgContentText);
                break;
            case CarR.id.buttonIMTextDetailSendMessage:
            	Bundle data = new Bundle();
            	// The reply screen receives the sender under the key "immsguser".
            	data.putSerializable("immsguser", this.mCurrentMsgUser);
                startCarActivity(IMSendVoiceMsgPromptCarActivity.class, data);
                break;
        }
    }
    
    private class MapImageLoadListener implements ImageDownloadListener{

		@Override
		public void onPostDetailImageDownloadFinished(
				final  CarImage statusImage, final  Bitmap bitmap) {
			 getCarApplication().runOnCarThread(new Runnable() {
				
				@Override
				public void run() {
					 // The bitmap is converted to bytes at 462 by 430; the image is set and shown
					 // only when bytes were produced.
					 byte[] imgByteArray = ImageUtil.bitmapToByteArray(bitmap, MAP_IMG_WIDTH, MAP_IMG_HEIGHT);
					 
					 if(imgByteArray != null && imgByteArray.length > 0){
						 statusImage.setImage(imgByteArray);
						 mCarImageIMLocationMsg.setVisible(true);
					 }
				}
			});
		}

		@Override
		public void onImageDownloadFinished(int position, int componentId,
				Bitmap bitmap) {
			
		}

		@Override
		public void onNotifyAllImageDownloaded() {
			
		}
    	
    }
    
    @Override
    public void onStop() {
    	super.onStop();
    	// Hiding the map after the base stop means a later start shows the map again only if a new
    	// one loads.
    	mCarImageIMLocationMsg.setVisible(false);
    }
}
