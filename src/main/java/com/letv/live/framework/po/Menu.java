/*
 * A menu node whose string id encodes its place in the tree, checked against its parent id by
 * isIdLegal. The other members are plain accessors. The check reads the parent's trailing zeros to
 * find its depth, then requires the id to share the parent's prefix and keep the zeros of deeper
 * levels.
 */
package com.letv.live.framework.po;

public class Menu {
	private String id;
	private String sysId;
	private String cname;
	private String path;
	private String parentId;
    private int isLeaf;

    public Menu(){
    }
    
    /**
     * 父菜单为 0：id 末六位必须为 000000
     * 父菜单末六位为 000000：id 前两位与父菜单相同，且末四位为 0000
     * 父菜单末四位为 0000：id 前四位与父菜单相同，且末两位为 00
     * 父菜单末两位为 00：id 前六位与父菜单相同
     * 
     * @return
     */
    public boolean isIdLegal() {
    	if("0".equals(parentId)){
    		return id.endsWith("000000");
    	}else if(parentId.endsWith("000000")){
    		// For parent 11000000 a child must start with 11 and end with 0000, so 11020000 passes
    		// and 11020300 fails.
    		if(!id.startsWith(parentId.substring(0, 2))
    				|| !id.endsWith("0000"))
    			return false;
    	}else if(parentId.endsWith("0000")){
    		if(!id.startsWith(parentId.substring(0, 4))
    				|| !id.endsWith("00"))
    			return false;    		
    	}else if(parentId.endsWith("00")){
    		if(!id.startsWith(parentId.substring(0, 6)))
    			return false;    		
    	}
    	
    	// A parent id matching none of the patterns falls through, so any id is accepted.
    	return true;
    }
    
	public Menu(String id, String cname, String path, String parentId, int isLeaf) {
		this.id = id;
		this.cname = cname;
		this.path = path;
		this.parentId = parentId;
		this.isLeaf = isLeaf;
	}
	
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCname() {
		return cname;
	}

	public void setCname(String cname) {
		this.cname = cname;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

    public void setIsLeaf(int isLeaf) {
		this.isLeaf = isLeaf;
	}

	public int getIsLeaf() {
        return isLeaf;
    }

	public String getSysId() {
		return sysId;
	}

	public void setSysId(String sysId) {
		this.sysId = sysId;
	}
	
}
