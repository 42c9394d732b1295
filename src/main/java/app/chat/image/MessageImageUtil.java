/*
 * getImageUrl passes the result of getDisplayImage, which is null when the meta or display card is
 * missing, through resolve.
 */
package app.chat.image;

import com.zoho.livechat.android.modules.messages.domain.entities.Message;

import app.network.ApiRequest;

public final class MessageImageUtil {
    /** The display card's image as the message gives it, or null. */
    public static String getDisplayImage(Message message) {
        return message.getMeta() == null || message.getMeta().getDisplayCard() == null ? null : message.getMeta().getDisplayCard().getImage();
    }

    /** The display image's full address: a relative one is read from the chat server. */
    public static String getImageUrl(Message message) {
        return resolve(getDisplayImage(message));
    }

    public static String resolve(String image) {
        return image == null || image.contains("://") ? image : ApiRequest.baseUrl + "/" + image;
    }
}
