/*
 * One gallery image with its id, full and thumbnail URLs and paths.
 */
package com.selrafen.common_context.models.hotel.detail;

import java.io.Serializable;

public class Galleries implements Serializable {
 public  String image_id, imageURL, imageURL_thumbs, path, thumb_path;
}
