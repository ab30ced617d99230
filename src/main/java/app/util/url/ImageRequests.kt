package app.util.url

import android.text.TextUtils
import com.ixvevel.np.android.volley.ImageData
import com.ixvevel.np.data.model.master.MasterFeed
import java.util.LinkedList

object ImageRequests {

    @JvmStatic
    fun appendImageSize(url: String?, imgsize: String?): String? {
        if (url == null || url.isEmpty()) {
            return null
        } else if (imgsize == null || imgsize.isEmpty()) {
            return url
        }
        return url + "&imgsize=" + imgsize
    }


    /**
     * Provided a texture, width, aspect ratio and resize mode, build an image request with resolved URL.
     */
    @JvmStatic
    fun buildImageRequest(texture: String?, width: Int, aspectRatio: Float, resizeMode: Int = 75): ImageData {
        // The height is truncated, e.g. width 400 and ratio 0.75 give 300. An empty texture is
        // passed through unresolved.
        val height = (width * aspectRatio).toInt()
        return if (TextUtils.isEmpty(texture)) {
            createImageRequest(texture, width, height)
        } else createImageRequest(texture!!
                .replace("<width>", width.toString())
                .replace("<height>", height.toString())
                .replace("<resizemode>", resizeMode.toString()
                ),
                width, height)
    }

    /**
     * Build the Kaltura thumbnail URL for an entry id.
     */
    @JvmStatic
    fun kalturaThumbnailUrl(entryId: String?): String? {
        // A null or empty id is returned unchanged.
        return if (!TextUtils.isEmpty(entryId)) {
            ("http://cdn.kaltura.com/p/303912/thumbnail/entry_id/{" + entryId
                    + "}/width/400/height/300/type/1/quality/100")
        } else entryId
    }

    /**
     * Build the YouTube thumbnail URL for a video id.
     */
    @JvmStatic
    fun youtubeThumbnailUrl(videoId: String?): String? {
        return if (!TextUtils.isEmpty(videoId)) {
            ("http://img.youtube.com/vi/"
                    + videoId + "/0.jpg")
        } else videoId
    }

    /**
     * Resolve the inverse aspect ratio, falling back to 0.34.
     */
    @JvmStatic
    fun inverseAspectRatio(aspectRatio: String?): Float {
        val ratio = ParseUtils.parseAspectRatio(aspectRatio)
        // A ratio that is zero or negative falls back to 0.34. Otherwise, for example, 2.0 gives
        // 0.5.
        return if (ratio > 0) 1.0f / ratio else 0.34f
    }

    /**
     * Create a simple image request from a provided URL.
     */
    @JvmStatic
    fun imageRequestFor(url: String?): ImageData {
        return createImageRequest(url)
    }

    /**
     * Provided a URL, a width and a height, build the image request.
     */
    @JvmStatic
    fun createImageRequest(url: String?, width: Int = 0, height: Int = 0, list: List<ImageData>? = null): ImageData {
        return ImageData(url, width, height, list)
    }

    /**
     * Provided a thumbnail and a regular photo path, build a full set of image requests with resolved URLs.
     */
    @JvmStatic
    private fun buildImageRequestSet(texture: String?, path: String?, aspectRatio: Float): ImageData {
        // The order is fixed: the full photo at 1080x1920 first, then the 400-wide and 120-wide
        // thumbnails.
        val requests = LinkedList<ImageData>()

        requests.add(createImageRequest(path, 1080, 1920)) //Default image
        requests.add(buildImageRequest(texture, 400, aspectRatio))
        requests.add(buildImageRequest(texture, 120, aspectRatio))

        // The returned request is built from the last entry, the 120-wide one, and carries the
        // whole list.
        return createImageRequest(requests[requests.size - 1].url, 1080, 1920, requests) //Thumbnail image
    }

    /**
     * Provided a photo asset and a photo id, build the URL.
     */
    @JvmStatic
    fun buildPhotoUrl(asset: MasterFeed?, id: String?): String? {
        // An empty template or id, or an id that already starts with "http", is returned
        // unchanged. Otherwise the size is fixed at 400x300.
        return if (!TextUtils.isEmpty(asset?.thumbnailTemplate) && !TextUtils.isEmpty(id) && (id == null || !id.startsWith("http"))) {
            asset!!.thumbnailTemplate!!
                    .replace("<photoid>", id!!)
                    .replace("<width>", "400")
                    .replace("<height>", "300")
                    .replace("<resizemode>", "75")
        } else id
    }

    /**
     * Provided a photo asset and a photo id, build the image request with resolved URLs.
     */
    @JvmStatic
    fun photoRequestFor(asset: MasterFeed?, id: String?): ImageData {
        // With ratio 0.75, the 400-wide thumbnail is 300 high.
        return buildPhotoRequest(asset, id, 0.75f)
    }

    /**
     * Provided a photo asset, a photo id and an aspect ratio, build the image request with resolved URLs.
     */
    @JvmStatic
    fun buildPhotoRequest(asset: MasterFeed?, photoId: String?, aspectRatio: Float): ImageData {
        // The set is built only when thumbnailTemplate is present and the id is not already an
        // http URL. path is null when photoTemplate is absent.
        if (!TextUtils.isEmpty(asset?.thumbnailTemplate) && !TextUtils.isEmpty(photoId) && (photoId == null || !photoId.startsWith("http"))) {
            val path = asset?.photoTemplate?.replace("<photoid>", photoId!!)
            val thumbnail = asset?.thumbnailTemplate?.replace("<photoid>", photoId!!)

            return buildImageRequestSet(thumbnail, path, aspectRatio)
        }

        return imageRequestFor(photoId)
    }

    /**
     * Provided a photo asset and a photo id, build the image request from a resolved path.
     */
    @JvmStatic
    fun photoRequestFromPath(asset: MasterFeed?, photoId: String?): ImageData {
        return imageRequestFor(buildPhotoPath(asset, photoId))
    }

    /**
     * Provided a photo asset and a photo id, resolve the path.
     */
    @JvmStatic
    fun buildPhotoPath(asset: MasterFeed?, id: String?): String? {
        return replacePhotoId(asset?.photoTemplate, id)
    }

    /**
     * Provided a photo id and a path value, build the resolved path with id.
     */
    @JvmStatic
    fun replacePhotoId(path: String?, id: String?): String? {
        // This uses the same guard as buildPhotoUrl, so a missing template, a missing id or an
        // "http" id returns the id itself.
        return if (!TextUtils.isEmpty(path) && !TextUtils.isEmpty(id) && (id == null || !id.startsWith("http"))) {
            path?.replace("<photoid>", id.toString())
        } else id

    }

}
