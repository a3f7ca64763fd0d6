package com.elmefen.socialmedia;

import com.elmefen.AdServer;
import com.elmefen.Config;

import twitter4j.Twitter;
import twitter4j.TwitterFactory;
import twitter4j.auth.RequestToken;
import twitter4j.conf.ConfigurationBuilder;

/**
 * The one Twitter client of the selfie share, built from the app key and secret in
 * SocialMediaUtil. Its OAuth and API endpoints are routed to the ad server (see AdServer), so no
 * request leaves for Twitter's own hosts.
 */
public final class TwitterUtil {

    private static TwitterUtil instance;

    private final Twitter twitter;
    private RequestToken requestToken;

    private TwitterUtil() {
        ConfigurationBuilder builder = new ConfigurationBuilder()
                .setOAuthConsumerKey(SocialMediaUtil.twitter_appkey)
                .setOAuthConsumerSecret(SocialMediaUtil.twitter_appsecret)
                .setOAuthRequestTokenURL(AdServer.route("https://api.twitter.com/oauth/request_token"))
                .setOAuthAuthorizationURL(AdServer.route("https://api.twitter.com/oauth/authorize"))
                .setOAuthAccessTokenURL(AdServer.route("https://api.twitter.com/oauth/access_token"))
                .setOAuthAuthenticationURL(AdServer.route("https://api.twitter.com/oauth/authenticate"))
                .setOAuth2TokenURL(AdServer.route("https://api.twitter.com/oauth2/token"))
                .setOAuth2InvalidateTokenURL(AdServer.route("https://api.twitter.com/oauth2/invalidate_token"))
                .setRestBaseURL(AdServer.route("https://api.twitter.com/1.1/"))
                .setUploadBaseURL(AdServer.route("https://upload.twitter.com/1.1/"))
                .setStreamBaseURL(AdServer.route("https://stream.twitter.com/1.1/"))
                .setUserStreamBaseURL(AdServer.route("https://userstream.twitter.com/1.1/"))
                .setSiteStreamBaseURL(AdServer.route("https://sitestream.twitter.com/1.1/"));
        twitter = new TwitterFactory(builder.build()).getInstance();
    }

    public static synchronized TwitterUtil getInstance() {
        if (instance == null) {
            instance = new TwitterUtil();
        }
        return instance;
    }

    /**
     * The request token of the current sign-in, asked for once with the SDK's callback URL;
     * null when it cannot be had (no app key, no network).
     */
    public synchronized RequestToken getRequestToken() {
        if (requestToken == null) {
            try {
                requestToken = twitter.getOAuthRequestToken(SocialMediaUtil.TWITTER_CALLBACK_URL);
            } catch (Exception e) {
                Config.LogDebug("TwitterUtil", "request token failed: " + e);
            }
        }
        return requestToken;
    }

    public Twitter getTwitter() {
        return twitter;
    }
}
