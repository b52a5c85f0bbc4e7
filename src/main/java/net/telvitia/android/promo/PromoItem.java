package net.telvitia.android.promo;

import java.io.Serializable;

/**
 * Plain serializable bean. No serialVersionUID is declared, so the JVM computes one from the class
 * shape. Adding or removing fields changes it, and instances serialized earlier can then no longer
 * be read back.
 */
public class PromoItem  implements Serializable{
 private int index;
 private int id;
 /**
  * Holds 0 until setTimestamp is called, the same value Java would assign by default.
  */
 private long timestamp = 0;
 private String title;
 private String subtitle;
 private String category;
 private String alias;
 private String description;
 private String url;
 private int rank;
 private String date;
 private String link;
 private String image;

 private String name;
 private String author;
 private String banner;
 private String source;

 /**
  * All flags start false, so a new item is not visible, enabled, favorite, downloaded or locked
  * until its setters are called.
  */
 private boolean favorite;
 private boolean downloaded;
 private boolean locked;
 private boolean enabled;
 private boolean visible;

 /**
  * Detail, preview and cover are among the fields passed to installApp when a row is clicked.
  */
 private String detail;
 private String preview;
 private String cover;

 private String thumbnail;
 private String extra;

 private String summary;
 private String footer;

 private int length;

 private int duration;

 /**
  * Count, sortOrder, pages, pageCount and size are set independently. Nothing keeps pages and
  * pageCount, or count and size, in step.
  */
 private int count;
 private int sortOrder;
 private int pages;
 private int pageCount;
 private int size;

 public boolean isFavorite() {
  return favorite;
 }

 public boolean isDownloaded() {
  return downloaded;
 }

 public String getSource() {
  return source;
 }

 public boolean isVisible() {
  return visible;
 }

 public int getRank() {
  return rank;
 }

 public int getIndex() {
  return index;
 }

 public void setIndex(int index) {
  this.index = index;
 }

 public void setTimestamp(long timestamp) {
  this.timestamp = timestamp;
 }

 public void setTitle(String title) {
  this.title = title;
 }

 public void setEnabled(boolean enabled) {
  this.enabled = enabled;
 }

 public String getTitle() {
  return title;
 }

 public void setId(int id) {
  this.id = id;
 }

 public void setAlias(String alias) {
  this.alias = alias;
 }

 public void setFavorite(boolean favorite) {
  this.favorite = favorite;
 }

 public String getAlias() {
  return alias;
 }

 public void setPageCount(int pageCount) {
  this.pageCount = pageCount;
 }

 public void setDetail(String detail) {
  this.detail = detail;
 }

 public void setDownloaded(boolean downloaded) {
  this.downloaded = downloaded;
 }

 public String getDetail() {
  return detail;
 }

 public void setPages(int pages) {
  this.pages = pages;
 }

 public void setName(String name) {
  this.name = name;
 }

 public void setLocked(boolean locked) {
  this.locked = locked;
 }

 public void setSize(int size) {
  this.size = size;
 }

 public void setAuthor(String author) {
  this.author = author;
 }

 public void setVisible(boolean visible) {
  this.visible = visible;
 }

 public boolean isEnabled() {
  return enabled;
 }

 public int getId() {
  return id;
 }

 public void setLength(int length) {
  this.length = length;
 }

 public void setUrl(String url) {
  this.url = url;
 }

 public long getTimestamp() {
  return timestamp;
 }

 public void setDuration(int duration) {
  this.duration = duration;
 }

 public void setThumbnail(String thumbnail) {
  this.thumbnail = thumbnail;
 }

 public String getName() {
  return name;
 }

 public void setCount(int count) {
  this.count = count;
 }

 public void setCover(String cover) {
  this.cover = cover;
 }

 public String getAuthor() {
  return author;
 }

 public void setSortOrder(int sortOrder) {
  this.sortOrder = sortOrder;
 }

 public void setPreview(String preview) {
  this.preview = preview;
 }

 public String getUrl() {
  return url;
 }

 public void setRank(int rank) {
  this.rank = rank;
 }

 public void setCategory(String category) {
  this.category = category;
 }

 public int getPageCount() {
  return pageCount;
 }

 public void setDescription(String description) {
  this.description = description;
 }

 public int getPages() {
  return pages;
 }

 public void setDate(String date) {
  this.date = date;
 }

 public int getSize() {
  return size;
 }

 public void setSummary(String summary) {
  this.summary = summary;
 }

 public String getThumbnail() {
  return thumbnail;
 }

 public void setLink(String link) {
  this.link = link;
 }

 public String getCover() {
  return cover;
 }

 public void setImage(String image) {
  this.image = image;
 }

 public String getPreview() {
  return preview;
 }

 public void setBanner(String banner) {
  this.banner = banner;
 }

 public int getLength() {
  return length;
 }

 public void setExtra(String extra) {
  this.extra = extra;
 }

 public int getDuration() {
  return duration;
 }

 public void setFooter(String footer) {
  this.footer = footer;
 }

 public String getCategory() {
  return category;
 }

 public void setSubtitle(String subtitle) {
  this.subtitle = subtitle;
 }

 public String getDescription() {
  return description;
 }

 public void setSource(String source) {
  this.source = source;
 }

 public String getDate() {
  return date;
 }

 public int getCount() {
  return count;
 }

 public String getLink() {
  return link;
 }

 public String getImage() {
  return image;
 }

 public String getBanner() {
  return banner;
 }

 public String getSubtitle() {
  return subtitle;
 }

 /*
  * The download and account values are kept in the fields the tips row hands to installApp, in
  * the same order the download button reads them: package, url, file name, file path, login,
  * user id.
  */
 public String getPackageName() {
  return date;
 }

 public String getDownloadUrl() {
  return category;
 }

 public String getFileName() {
  return cover;
 }

 public String getFilePath() {
  return preview;
 }

 public String getLogin() {
  return alias;
 }

 public String getUserId() {
  return detail;
 }

 public void setSubmitted(boolean submitted) {
  this.locked = submitted;
 }

 public void setSaved(boolean saved) {
  this.downloaded = saved;
 }
}
