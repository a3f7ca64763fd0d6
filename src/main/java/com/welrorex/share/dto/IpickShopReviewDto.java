/*
 * Models one shop review record as a serializable bean, with its own fields plus three nested
 * types for the review info, user details and comments. The outer fields are exposed one to one
 * through getters and setters, and toString prints them all, descending into the nested Info,
 * Userinfo and list values through their own toString. The nested types are inner classes rather
 * than static ones, so each instance is tied to an enclosing review and has to be created through
 * one, as in review.new Info().
 */
package com.welrorex.share.dto;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.Date;
import java.util.List;

public class IpickShopReviewDto implements Serializable {

	/**
	 * Stream identifier for Java serialization; changing it breaks reading objects written before
	 * the change.
	 */
	private static final long serialVersionUID = 5563457473036139666L;
	private String areaid;
	/**
	 * Boxed, so it can be null to mean unset, unlike the primitive counters beside it that default
	 * to 0.
	 */
	private Boolean can_delete;
	private String city;
	private String comment;
	/**
	 * Primitive, so an absent value cannot be told apart from a real count of 0.
	 */
	private long commentnum;
	private String icon;
	private String id;
	/**
	 * Written out along with the review when serialized, since Info is Serializable.
	 */
	private Info info;
	/**
	 * Held as a number rather than a boolean and not checked against any range.
	 */
	private long islike;
	private String itemtype;
	/**
	 * Elements are Userinfo inner instances; the list is stored and returned without copying.
	 */
	private List<Userinfo> like_user_list;
	private long likednum;
	private String merchant_comment;
	private List<String> pics;
	private List<String> restaurantpics;
	private String rid;
	/**
	 * A String here while Info.score is a long, so the two are not interchangeable without
	 * parsing.
	 */
	private String score;
	private String state;
	/**
	 * A java.util.Date, while Comment uses LocalDateTime; Date is mutable and the getter returns
	 * the stored instance, so changing it changes this review.
	 */
	private Date timestamp;
	private String topic;
	private List<String> topics;
	private String type;
	private String uid;
	private Userinfo userinfo;
	private String visibletype;
	
	public String getAreaid() {
		return areaid;
	}
	public Boolean getCan_delete() {
		return can_delete;
	}
	public String getCity() {
		return city;
	}
	public String getComment() {
		return comment;
	}
	public long getCommentnum() {
		return commentnum;
	}
	public String getIcon() {
		return icon;
	}
	public String getId() {
		return id;
	}
	public Info getInfo() {
		return info;
	}
	public long getIslike() {
		return islike;
	}
	public String getItemtype() {
		return itemtype;
	}
	public List<Userinfo> getLike_user_list() {
		return like_user_list;
	}
	public long getLikednum() {
		return likednum;
	}
	public String getMerchant_comment() {
		return merchant_comment;
	}
	public List<String> getPics() {
		return pics;
	}
	public List<String> getRestaurantpics() {
		return restaurantpics;
	}
	public String getRid() {
		return rid;
	}
	public String getScore() {
		return score;
	}
	public String getState() {
		return state;
	}
	public Date getTimestamp() {
		return timestamp;
	}
	public String getTopic() {
		return topic;
	}
	public List<String> getTopics() {
		return topics;
	}
	public String getType() {
		return type;
	}
	public String getUid() {
		return uid;
	}
	public Userinfo getUserinfo() {
		return userinfo;
	}
	public String getVisibletype() {
		return visibletype;
	}
	public void setAreaid(String areaid) {
		this.areaid = areaid;
	}
	
	public void setCan_delete(Boolean can_delete) {
		this.can_delete = can_delete;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public void setComment(String comment) {
		this.comment = comment;
	}
	public void setCommentnum(long commentnum) {
		this.commentnum = commentnum;
	}
	public void setIcon(String icon) {
		this.icon = icon;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setInfo(Info info) {
		this.info = info;
	}
	public void setIslike(long islike) {
		this.islike = islike;
	}
	public void setItemtype(String itemtype) {
		this.itemtype = itemtype;
	}
	public void setLike_user_list(List<Userinfo> like_user_list) {
		this.like_user_list = like_user_list;
	}
	public void setLikednum(long likednum) {
		this.likednum = likednum;
	}
	public void setMerchant_comment(String merchant_comment) {
		this.merchant_comment = merchant_comment;
	}
	public void setPics(List<String> pics) {
		this.pics = pics;
	}
	public void setRestaurantpics(List<String> restaurantpics) {
		this.restaurantpics = restaurantpics;
	}
	public void setRid(String rid) {
		this.rid = rid;
	}
	public void setScore(String score) {
		this.score = score;
	}
	public void setState(String state) {
		this.state = state;
	}
	public void setTimestamp(Date timestamp) {
		this.timestamp = timestamp;
	}
	public void setTopic(String topic) {
		this.topic = topic;
	}
	public void setTopics(List<String> topics) {
		this.topics = topics;
	}
	public void setType(String type) {
		this.type = type;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public void setUserinfo(Userinfo userinfo) {
		this.userinfo = userinfo;
	}
	public void setVisibletype(String visibletype) {
		this.visibletype = visibletype;
	}
	@Override
	public String toString() {
		// Nested objects print through their own toString, and a null info or userinfo shows as
		// "null" rather than throwing.
		return "IpickShopReviewDto [id=" + id + ", areaid=" + areaid + ", city=" + city + ", info=" + info
				+ ", itemtype=" + itemtype + ", rid=" + rid + ", state=" + state + ", timestamp=" + timestamp
				+ ", topic=" + topic + ", topics=" + topics + ", type=" + type + ", uid=" + uid + ", userinfo="
				+ userinfo + ", visibletype=" + visibletype + ", restaurantpics=" + restaurantpics + ", icon=" + icon
				+ ", can_delete=" + can_delete + ", islike=" + islike + ", likednum=" + likednum + ", commentnum="
				+ commentnum + ", merchant_comment=" + merchant_comment + ", score=" + score + ", comment=" + comment
				+ ", pics=" + pics + ", like_user_list=" + like_user_list + "]";
	}

	//--- INNER MODEL -----------------------------------------------------------
	

	public class Comment {
		/**
		 * Refers to the inner Userinfo type of the same review class.
		 */
		Userinfo author;
		String desc;
		String id;
		/**
		 * LocalDateTime carries no zone, unlike the Date used by the outer review.
		 */
		LocalDateTime timestamp;
		public Userinfo getAuthor() {
			return author;
		}
		public String getDesc() {
			return desc;
		}
		public String getId() {
			return id;
		}
		public LocalDateTime getTimestamp() {
			return timestamp;
		}
		public void setAuthor(Userinfo author) {
			this.author = author;
		}
		public void setDesc(String desc) {
			this.desc = desc;
		}
		public void setId(String id) {
			this.id = id;
		}
		public void setTimestamp(LocalDateTime timestamp) {
			this.timestamp = timestamp;
		}
		@Override
		public String toString() {
			return "Comment [id=" + id + ", author=" + author + ", desc=" + desc + ", timestamp=" + timestamp + "]";
		}
		
		
		
	}
	
	/**
	 * Inner Serializable class; serializing an Info also writes the enclosing review it holds a
	 * hidden reference to, which therefore must be serializable too, as IpickShopReviewDto is.
	 */
	public class Info implements Serializable {
		String comment;
		String id;
		List<String> pics;
		/**
		 * A long, unlike the String score on the outer review.
		 */
		long score;
		public String getComment() {
			return comment;
		}
		public String getId() {
			return id;
		}
		public List<String> getPics() {
			return pics;
		}
		public long getScore() {
			return score;
		}
		public void setComment(String comment) {
			this.comment = comment;
		}
		public void setId(String id) {
			this.id = id;
		}
		public void setPics(List<String> pics) {
			this.pics = pics;
		}
		public void setScore(long score) {
			this.score = score;
		}
		@Override
		public String toString() {
			return "Info [id=" + id + ", comment=" + comment + ", pics=" + pics + ", score=" + score + "]";
		}
		
	}
	
	
	
	/**
	 * Inner Serializable class, so like Info it carries its enclosing review into any serialized
	 * form.
	 */
	public class Userinfo implements Serializable {
		/**
		 * Kept as a raw long; no unit or conversion is applied anywhere in this class.
		 */
		long birthday;
		String city;
		String gender;
		String iconurl;
		String id;
		/**
		 * Like type and usertype below, a raw long with no range check; nothing here relates these
		 * values to each other.
		 */
		long mark;
		String nick;
		long type;
		long usertype;
		public long getBirthday() {
			return birthday;
		}
		public String getCity() {
			return city;
		}
		public String getGender() {
			return gender;
		}
		public String getIconurl() {
			return iconurl;
		}
		public String getId() {
			return id;
		}
		public long getMark() {
			return mark;
		}
		public String getNick() {
			return nick;
		}
		public long getType() {
			return type;
		}
		public long getUsertype() {
			return usertype;
		}
		public void setBirthday(long birthday) {
			this.birthday = birthday;
		}
		public void setCity(String city) {
			this.city = city;
		}
		public void setGender(String gender) {
			this.gender = gender;
		}
		public void setIconurl(String iconurl) {
			this.iconurl = iconurl;
		}
		public void setId(String id) {
			this.id = id;
		}
		public void setMark(long mark) {
			this.mark = mark;
		}
		public void setNick(String nick) {
			this.nick = nick;
		}
		public void setType(long type) {
			this.type = type;
		}
		public void setUsertype(long usertype) {
			this.usertype = usertype;
		}
		@Override
		public String toString() {
			return "Userinfo [id=" + id + ", birthday=" + birthday + ", city=" + city + ", gender=" + gender
					+ ", iconurl=" + iconurl + ", mark=" + mark + ", nick=" + nick + ", type=" + type + ", usertype="
					+ usertype + "]";
		}
		

	}
	
}
