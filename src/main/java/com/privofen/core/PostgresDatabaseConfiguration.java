/*
 * Builds the PostgreSQL connection beans from the spring.postgres.* properties: a DataSource made
 * from the four injected values, and a JdbcTemplate over it that the tests inject by the name
 * PostgresJdbcTemplate.
 */
package com.privofen.core;

import javax.sql.DataSource;

import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.DriverManagerDataSource;

@Configuration("postgresDatabaseConfiguration")
public class PostgresDatabaseConfiguration {

	@Value("${spring.postgres.username}")
	private String userName;
	@Value("${spring.postgres.password}")
	private String password;
	@Value("${spring.postgres.driver}")
	private String driver;
	@Value("${spring.postgres.url}")
	private String url;

	@Bean("postgresDatasource")
	public DataSource dataSource() {
	    // DriverManagerDataSource opens a new JDBC connection on each getConnection call instead
	    // of keeping a pool.
	    DriverManagerDataSource dataSource = new DriverManagerDataSource();
	    dataSource.setDriverClassName(driver);
	    dataSource.setUrl(url);
	    dataSource.setUsername(userName);
	    dataSource.setPassword(password);
	    return dataSource;
	}

	/**
	 * The qualifier on the parameter ties this template to the datasource above by bean name, not
	 * by type.
	 */
	@Bean("PostgresJdbcTemplate")
	public JdbcTemplate jdbcTemplate(@Qualifier("postgresDatasource") DataSource dataSource) {
		return new JdbcTemplate(dataSource);
	}
}
