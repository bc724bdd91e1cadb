/*
 * Serializable profile record whose fields are all boxed or reference types, so each can be null
 * to mean not set. Most fields have a getter and setter pair. Locale, activity level and its
 * default flag can only be written, and subscriptions and registered can only be read.
 */
package at.dradatro.server.comm.resources.data.user;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * The user's profile, as sent by UPLOAD_USER_DATA and REGISTER_USER and received from ME and
 * LOGIN_V2; there registered is true when the login has just created the account, which the app
 * then lets the user complete.
 */
public class UserData implements Serializable {
	private Integer id;
	private String firstName;
	private String lastName;
	private String gender;
	private Long birthday;
	private String countryCode;
	private String locale;
	/**
	 * unit is a Byte while weightUnit and temperatureUnit are Integer, so moving a value between
	 * them needs a cast.
	 */
	private Byte unit;
	private Integer weightUnit;
	private Integer temperatureUnit;
	private Float height;
	/**
	 * The default flags for height, weight and activity level sit beside their values and are set
	 * independently; nothing here keeps a flag in step with its value.
	 */
	private Boolean isDefaultHeight;
	private Float weight;
	private Boolean isDefaultWeight;
	private Integer activityLevel;
	private Boolean isDefaultActivityLevel;
	private String membershipStatus;
	private Boolean agbAccepted;
	/**
	 * createdAt is a Date while birthday is a Long, so the two dates travel in different forms.
	 */
	private Date createdAt;
	private String avatarUrl;
	/**
	 * The getter hands out this stored list itself, so changes made through it change this object;
	 * it is null unless filled outside these methods.
	 */
	private List<SubscriptionData> subscriptions;
	private String uidt;
	/**
	 * Nothing in this class sets it. As a Boolean it can be null, so a caller testing it must
	 * handle null before unboxing.
	 */
	private Boolean registered;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public Long getBirthday() {
		return birthday;
	}

	public void setBirthday(Long birthday) {
		this.birthday = birthday;
	}

	public String getCountryCode() {
		return countryCode;
	}

	public void setCountryCode(String countryCode) {
		this.countryCode = countryCode;
	}

	/**
	 * No getter reads locale back; once set, it leaves the object only through serialization or
	 * reflection.
	 */
	public void setLocale(String locale) {
		this.locale = locale;
	}

	public Byte getUnit() {
		return unit;
	}

	public void setUnit(Byte unit) {
		this.unit = unit;
	}

	public Integer getWeightUnit() {
		return weightUnit;
	}

	public void setWeightUnit(Integer weightUnit) {
		this.weightUnit = weightUnit;
	}

	public Integer getTemperatureUnit() {
		return temperatureUnit;
	}

	public void setTemperatureUnit(Integer temperatureUnit) {
		this.temperatureUnit = temperatureUnit;
	}

	public Float getHeight() {
		return height;
	}

	public void setHeight(Float height) {
		this.height = height;
	}

	public Boolean getIsDefaultHeight() {
		return isDefaultHeight;
	}

	public void setIsDefaultHeight(Boolean isDefaultHeight) {
		this.isDefaultHeight = isDefaultHeight;
	}

	public Float getWeight() {
		return weight;
	}

	public void setWeight(Float weight) {
		this.weight = weight;
	}

	public Boolean getIsDefaultWeight() {
		return isDefaultWeight;
	}

	public void setIsDefaultWeight(Boolean isDefaultWeight) {
		this.isDefaultWeight = isDefaultWeight;
	}

	/**
	 * Write-only like locale: activityLevel and isDefaultActivityLevel have no getters.
	 */
	public void setActivityLevel(Integer activityLevel) {
		this.activityLevel = activityLevel;
	}

	public void setIsDefaultActivityLevel(Boolean isDefaultActivityLevel) {
		this.isDefaultActivityLevel = isDefaultActivityLevel;
	}

	public String getMembershipStatus() {
		return membershipStatus;
	}

	public void setMembershipStatus(String membershipStatus) {
		this.membershipStatus = membershipStatus;
	}

	public Boolean getAgbAccepted() {
		return agbAccepted;
	}

	public void setAgbAccepted(Boolean agbAccepted) {
		this.agbAccepted = agbAccepted;
	}

	public Date getCreatedAt() {
		return createdAt;
	}

	public void setCreatedAt(Date createdAt) {
		this.createdAt = createdAt;
	}

	public String getAvatarUrl() {
		return avatarUrl;
	}

	public void setAvatarUrl(String avatarUrl) {
		this.avatarUrl = avatarUrl;
	}

	public List<SubscriptionData> getSubscriptions() {
		return subscriptions;
	}

	public String getUidt() {
		return uidt;
	}

	public void setUidt(String uidt) {
		this.uidt = uidt;
	}

	public Boolean getRegistered() {
		return registered;
	}
}
