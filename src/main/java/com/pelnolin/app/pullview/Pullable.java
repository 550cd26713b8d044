package com.pelnolin.app.pullview;

/**
 * 如果我们需要实现一个pullView 则只需要实现Pullable 接口和canPullDown，canPullUp方法，其中canPullDown就是判断pullView是不是能下拉刷新
 * 的方法，一般就是指当view达到顶部时就可下拉刷新。canPullUp方法就是通过判断是不是需要上拉刷新的方法，一般就是当view
 * 达到底部时就可以上拉刷新了。
 */
public interface Pullable {
	/**
	 * 判断是否可以下拉，如果不需要下拉功能可以直接return false
	 * 
	 * @return true如果可以下拉否则返回false
	 */
	boolean canPullDown();

	/**
	 * 判断是否可以上拉，如果不需要上拉功能可以直接return false
	 * 
	 * @return true如果可以上拉否则返回false
	 */
	boolean canPullUp();
}
