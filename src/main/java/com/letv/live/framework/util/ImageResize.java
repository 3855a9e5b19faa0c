/*
 * Image helpers that read pictures from streams, files or URLs, scale them to fixed sizes with
 * ResampleOp or AWT, and write the results to disk. The crop methods cut a rectangle from the
 * source and save it under a new random name. They then make one resized copy per width-height
 * pair from albumImageType or videoImageType, chosen by the flag. They return a map of size labels
 * to file names plus relative URLs under UPLOAD_TEMP. getSourcePic builds the same map shape
 * without touching any file, and fileSuffix supplies the extension used in new file names.
 */
package com.letv.live.framework.util;

import com.mortennobel.imagescaling.ResampleOp;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.Transparency;
import java.awt.image.BufferedImage;
import java.awt.image.CropImageFilter;
import java.awt.image.FilteredImageSource;
import java.awt.image.ImageFilter;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.imageio.ImageIO;

public class ImageResize {
	public static float SCALE_QUALITY = .75f; // scale image quality
	public static int THUMB_WIDTH = 160; // width of thumb picture
	public static float PIC_QUALITY = .75f;// output picture quality
	/**
	 * Each value lists width-height pairs in order, so "ar1610" yields 320x200 and then 400x250.
	 * Callers step through the array two values at a time.
	 */
	public final static Map<String, Integer[]> albumImageType = new HashMap<String, Integer[]>();
	static {
		albumImageType.put("ar1610",new Integer[]{320,200,400,250});
	}
	public static String UPLOAD_TEMP="localTemp";
	
	/**
	 * Uses the same pair layout as albumImageType; the crop methods and getSourcePic look here
	 * when flag is not 1.
	 */
	public final static Map<String, Integer[]> videoImageType = new HashMap<String, Integer[]>();
	/**
	 * ResampleOp scales to exactly width by height without keeping the aspect ratio. The output is
	 * JPEG-encoded to writePath whatever its extension, and the boolean is ImageIO's answer on
	 * whether a suitable writer was found.
	 */
	public static boolean resizeImage(InputStream input,
			String writePath, Integer width, Integer height) throws IOException {
		BufferedImage inputBufImage = readAndClose(input);
		ResampleOp resampleOp = new ResampleOp(width, height);
		BufferedImage rescaledImage = resampleOp.filter(inputBufImage, null);
		return ImageIO.write(rescaledImage, "jpg", new File(writePath));
	}
	
	/**
	 * Differs from resizeImage only in taking the ImageIO format name from suffix, for example
	 * "png", instead of fixing it to JPEG.
	 */
	public static boolean resizeImageOrg(InputStream input,
			String writePath, Integer width, Integer height,String suffix) throws IOException {
		BufferedImage inputBufImage = readAndClose(input);
		ResampleOp resampleOp = new ResampleOp(width, height);
		BufferedImage rescaledImage = resampleOp.filter(inputBufImage, null);
		return ImageIO.write(rescaledImage, suffix, new File(writePath));
	}

	/**
	 * Reads from a file path instead of a stream. The crop methods use it to derive each sized
	 * copy from the crop they just saved.
	 */
	public static boolean resizeImageWithFilePath(String input,
			String writePath, Integer width, Integer height) throws IOException {
		BufferedImage inputBufImage = ImageIO.read(new File(input));
		ResampleOp resampleOp = new ResampleOp(width, height);
		BufferedImage rescaledImage = resampleOp.filter(inputBufImage, null);
		return ImageIO.write(rescaledImage, "jpg", new File(writePath));
	}

	/**
	 * Load image and save the thumb.
	 * 
	 * @param input
	 *            image stream
	 * @param path
	 *            thumb file path
	 * @return image width and height.
	 * @throws IOException
	 */
	public static Map<String, Object> getPicThumbWidthAndHeight(InputStream input, String path) throws IOException {
		BufferedImage inputBufImage = readAndClose(input);
		int width = inputBufImage.getWidth();
		int height = inputBufImage.getHeight();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("original_width", width);
		map.put("original_height", height);
		// The height keeps the source's aspect ratio at THUMB_WIDTH: an 800x600 image gives
		// 600/800*160 = 120, and the int cast drops any fraction. The returned map holds the
		// original size, not the thumb's.
		float newHeight = ((float) height / (float) width) * THUMB_WIDTH;
		ResampleOp resampleOp = new ResampleOp(THUMB_WIDTH, (int) newHeight);
		BufferedImage rescaledImage = resampleOp.filter(inputBufImage, null);
		ImageIO.write(rescaledImage, "jpg", new File(path));
		return map;
	}

	public static void main(String[] args) throws Exception {
		System.out.println(ImageResize.resizeImage(new URL(
				"http://img1.c3.example/ptv/uploads/32/351/o312661307934135.jpg").openStream(),
				"d:/pic/2011.3/100.jpg", 196, 128));
	}
	/**
	 * picSize must hold an even count of values, read as width,height pairs. Each pair gets a new
	 * random file name with the source's suffix inside uploadUrl, and the returned list holds
	 * those full paths in pair order.
	 */
	public static List<String> cutPic( File  srcImage , String uploadUrl ,Integer[] picSize){
		List<String> picUrl = new ArrayList<String>();
		String srcfileName = srcImage.getName();
		String suffix = fileSuffix(srcfileName);
		int size =picSize.length;
		for(int i=0 ; i <size ; i+=2){
			  String fileName = UUID.randomUUID().toString() + suffix;
			  String imgPicPath=uploadUrl + "/"+fileName;
			  picUrl.add(imgPicPath);
			  resizeImg(srcImage, imgPicPath, picSize[i], picSize[i+1]);
		}
		return picUrl;
	}
	
	public static void resizeImg(File fromFile, String toFile, int newWidth, int newHeight) {
	         try {
	        	 BufferedImage bi2 = ImageIO.read(fromFile);
	        	 BufferedImage to = new BufferedImage(newWidth, newHeight, BufferedImage.TYPE_INT_RGB);
	        	  Graphics2D g2d = to.createGraphics();
	              // The RGB image is replaced by a translucent image compatible with the graphics
	              // device, so the drawn result can keep alpha. The first Graphics2D serves only
	              // to reach the device configuration and is disposed at once.
	              to = g2d.getDeviceConfiguration().createCompatibleImage(newWidth, newHeight, Transparency.TRANSLUCENT);
	              g2d.dispose();
	              g2d = to.createGraphics();
	              Image from = bi2.getScaledInstance(newWidth, newHeight, Image.SCALE_AREA_AVERAGING);
	              g2d.drawImage(from, 0, 0, null);
	              g2d.dispose();
	              // The copy is PNG-encoded regardless of toFile's extension. Read and write
	              // errors are printed and not rethrown.
	              ImageIO.write(to, "png", new File(toFile));
	          }catch (IOException e) {
	         e.printStackTrace();
	          } 
	         
  }
	
	/**
	 * 
	 * @param srcImage 原始图片文件
	 * @param uploadUrl	图片保存目录
	 * @param x	截取图片x坐标
	 * @param y	截取图片y坐标
	 * @param destWidth		截取图片的宽
	 * @param destHeight	截取图片的高
	 * @param imageType	图片标识
	 * @param flag	如果是专辑选择则为1 视频选取图片则为2
	 * @return 包含 original 和 picUrl 的结果
	 */
	public static Map<String , Object> cutPicture(  File  srcImage , String uploadUrl ,int x , int  y , int  destWidth ,int destHeight ,String imageType,Integer flag){
		Map<String , Object> map = new HashMap<String, Object>();
		try {
			BufferedImage bi = ImageIO.read(srcImage);
			int srcWidth = bi.getWidth();
			int srcHeight = bi.getHeight();
			 String suffix = "";
			// Only a source at least as wide and as tall as the requested crop is processed;
			// otherwise the empty map is returned.
			if(srcWidth >= destWidth && srcHeight >= destHeight) {
				// Scaling to the source's own size gives an AWT Image whose producer
				// CropImageFilter can wrap. Drawing the filtered image into a TYPE_INT_RGB buffer
				// turns it into a destWidth by destHeight crop.
				Image image = bi.getScaledInstance(srcWidth, srcHeight,
						Image.SCALE_SMOOTH);
				ImageFilter cropFilter = new CropImageFilter(x, y, destWidth,
						destHeight);
				Image img = Toolkit.getDefaultToolkit().createImage(
						new FilteredImageSource(image.getSource(),
								cropFilter));
				BufferedImage tag = new BufferedImage(destWidth, destHeight,
						BufferedImage.TYPE_INT_RGB);
				Graphics g = tag.getGraphics();
				g.drawImage(img, 0, 0, null); // 绘制裁剪后的图
				g.dispose();
				// 输出为文件
				String srcfileName = srcImage.getName();
				suffix  = fileSuffix(srcfileName);
				String sourcePath=uploadUrl + "/"+UUID.randomUUID().toString() + suffix;
				String imgPicPath=uploadUrl + "/";
				// The crop is JPEG-encoded under a random name that keeps the source's suffix. It
				// serves as the input for every sized copy below and stays on disk afterwards.
				ImageIO.write(tag, "jpg", new File(sourcePath));
				
			
				Integer[] picSize;
				// flag 1 selects the album table and any other value the video table. A key absent
				// from the chosen table leaves picSize null, and the exception from reading its
				// length is caught below.
				if(1==flag.intValue()){
					picSize = albumImageType.get(imageType);
				}else{
					picSize = videoImageType.get(imageType);
				}
				 Map<String , String> sizes = new HashMap<String, String>();
				 String fileName = null;
				 List<String> picUrl = new ArrayList<String>();
				 int size =picSize.length;
					// For album type "ar1610" the loop runs at i=0 and i=2, mapping "320*200" and
					// "400*250" to new file names. picUrl gets "../localTemp/<name>" for each,
					// built from UPLOAD_TEMP and not from uploadUrl.
					for(int i=0 ; i <size ; i+=2){
						  fileName = UUID.randomUUID().toString() + suffix;
						   imgPicPath=uploadUrl + "/"+fileName;
						  picUrl.add("../"+UPLOAD_TEMP+"/"+fileName);
						  sizes.put(picSize[i]+"*" +picSize[i+1],fileName);
						  resizeImageWithFilePath(sourcePath, imgPicPath, picSize[i], picSize[i+1]);
					}
					map.put("original", sizes);
					map.put("picUrl", picUrl);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return map;
	}
	
	/**
	 * 
	 * @param srcImageFile 原始图片的http地址
	 * @param uploadDir	图片保存目录
	 * @param x	截取图片x坐标
	 * @param y	截取图片y坐标
	 * @param destWidth		截取图片的宽
	 * @param destHeight	截取图片的高
	 * @param imageType	图片标识
	 * @param flag	如果是专辑选择则为1 视频选取图片则为2
	 * @return 包含 original 和 picUrl 的结果
	 */
	public static Map<String , Object> cutPicFromHttpUrl(String srcImageFile , String uploadDir ,int x , int  y , int  destWidth ,int destHeight ,String imageType,Integer flag){
		Map<String, Object> map = new HashMap<String, Object>();
		try {
			// Follows the same flow as cutPicture but reads the source over the network. The
			// suffix comes from the URL's path, so a query string never reaches the new file
			// names.
			BufferedImage bi = ImageIO.read(new URL(srcImageFile));
			
			int srcWidth = bi.getWidth();
			int srcHeight = bi.getHeight();
			 String suffix = "";
			if(srcWidth >= destWidth && srcHeight >= destHeight) {
				Image image = bi.getScaledInstance(srcWidth, srcHeight,
						Image.SCALE_SMOOTH);
				ImageFilter cropFilter = new CropImageFilter(x, y, destWidth,
						destHeight);
				Image img = Toolkit.getDefaultToolkit().createImage(
						new FilteredImageSource(image.getSource(),
								cropFilter));
				BufferedImage tag = new BufferedImage(destWidth, destHeight,
						BufferedImage.TYPE_INT_RGB);
				Graphics g = tag.getGraphics();
				g.drawImage(img, 0, 0, null); // 绘制裁剪后的图
				g.dispose();
				// 输出为文件
				suffix  = fileSuffix(new URL(srcImageFile).getPath());
				String sourcePath=uploadDir + "/"+UUID.randomUUID().toString() + suffix;
				String imgPicPath=uploadDir + "/";
				ImageIO.write(tag, "jpg", new File(sourcePath));
				
				Integer[] picSize;
				if(1==flag.intValue()){
					picSize = albumImageType.get(imageType);
				}else{
					picSize = videoImageType.get(imageType);
				}
				 Map<String , String> sizes = new HashMap<String, String>();
				 String fileName = null;
				 List<String> picUrl = new ArrayList<String>();
				 int size =picSize.length;
					for(int i=0 ; i <size ; i+=2){
						  fileName = UUID.randomUUID().toString() + suffix;
						   imgPicPath=uploadDir + "/"+fileName;
						  picUrl.add("../"+UPLOAD_TEMP+"/"+fileName);
						  sizes.put(picSize[i]+"*" +picSize[i+1],fileName);
						  resizeImageWithFilePath(sourcePath, imgPicPath, picSize[i], picSize[i+1]);
					}
					map.put("original", sizes);
					map.put("picUrl", picUrl);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return map;
	}
	
	/**
	 * 
	 * @param srcImageFile 原始图片完整文件名
	 * @param imageType	图片标识
	 * @param flag	如果是专辑选择则为1 视频选取图片则为2
	 * @return 包含 original 和 picUrl 的结果
	 */
	public static Map<String , Object> getSourcePic(String  srcImageFile  ,String imageType,Integer flag){
		Map<String, Object> map = new HashMap<String, Object>();
	    	Integer[] picSize;
			// As in cutPicture, a key missing from the chosen table leaves picSize null, but here
			// nothing catches the exception that follows.
			if(1==flag.intValue()){
				picSize = albumImageType.get(imageType);
			}else{
				picSize = videoImageType.get(imageType);
			}
			 // No files are created. Every size label maps to srcImageFile itself, and picUrl
			 // repeats "../" plus srcImageFile once per pair, giving the same shape as
			 // cutPicture's result.
			 Map<String , String> sizes = new HashMap<String, String>();
			 List<String> picUrl = new ArrayList<String>();
			 int size =picSize.length;
				for(int i=0 ; i <size ; i+=2){
					  picUrl.add("../"+srcImageFile);
					  sizes.put(picSize[i]+"*" +picSize[i+1],srcImageFile);
				}
				map.put("original", sizes);
				map.put("picUrl", picUrl);
		return map;
	}
	
	/** Reads the image and closes the stream, also when reading fails. */
	private static BufferedImage readAndClose(InputStream input) throws IOException {
		try {
			// ImageIO.read returns null when no installed reader accepts the data, and that null
			// is passed back to the caller.
			return ImageIO.read(input);
		} finally {
			input.close();
		}
	}

	private static String fileSuffix(String path) {
		// The dot must come after the last separator of either kind, and it is kept in the result.
		// "img/photo.jpg" gives ".jpg", while "dir.v1/file" gives "" because its only dot lies in
		// a directory name.
		int slash = Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\'));
		int dot = path.lastIndexOf('.');
		return dot > slash ? path.substring(dot) : "";
	}
	
	private static void createImage(BufferedImage img, String sourcePath,
			float quality) throws IOException {
		}
}
