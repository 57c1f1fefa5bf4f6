/*
 * Maps Sina Weibo status objects into Microblog beans through one lazily created shared instance;
 * convert2MicroblogList applies convert2Microblog to each element in order.
 */
package com.sysalio.connected.social.provider.sinaWeibo;

import com.sysalio.connected.social.common.beans.SocialImage;
import com.sysalio.connected.internal.util.Logger;
import com.sysalio.connected.social.feature.microblog.IMicroblogConverter;
import com.sysalio.connected.social.feature.microblog.MUser;
import com.sysalio.connected.social.feature.microblog.Microblog;

import java.util.ArrayList;
import java.util.List;

public class SinaStatusConverter implements IMicroblogConverter<SinaStatus> {

	private final Logger sLogger = Logger.getLogger(SinaStatusConverter.class
			.getSimpleName());

	private static SinaStatusConverter converter;
	
	private SinaStatusConverter() {
		
	}
	
	@Override
	public Microblog convert2Microblog(SinaStatus statusObj) {
		
		MUser user = new MUser();
		user.setmName(statusObj.user.name);
		user.setmUserId(statusObj.user.id);
		
		SocialImage simg = new SocialImage(statusObj.user.profile_image_url);
		user.setmSImg(simg);
		String content = statusObj.text;
		
		// A repost gets the original text appended after a newline and a label; for example, text
		// "hi" with retweeted text "news" becomes "hi\n微博正文:news", and without a repost nothing is
		// added.
		String retweetedContent = statusObj.retweeted_status == null?"":("\n微博正文:"+statusObj.retweeted_status.text);
		
		SocialImage detailImage = new SocialImage(statusObj.bmiddle_pic);
		Microblog microblog = new Microblog.Builder(statusObj.id)
								.content(content+retweetedContent).user(user)
								.createTime(statusObj.created_at)
								.detailImg(detailImage)
								.socialImage(user.getmSImg())
								.build();
		// The status's favorited flag becomes the Microblog's follow state.
		microblog.follow(statusObj.favorited);
		return microblog;
	}
	
	public List<Microblog> convert2MicroblogList(List<SinaStatus> sList) {
		
		// A null list yields null rather than an empty list, so callers must check for null.
		if(sList == null)
			return  null;
		ArrayList<Microblog> mlist = new  ArrayList<Microblog>();
		for(SinaStatus s:sList) {
			mlist.add(convert2Microblog(s));
		}
		return mlist;
	}

	/**
	 * The constructor is private, so this lazy check is the only way to obtain the converter.
	 */
	public static SinaStatusConverter getInstance() {
		if(converter == null) {
			converter = new SinaStatusConverter();
		}
		return converter;
	}
}
