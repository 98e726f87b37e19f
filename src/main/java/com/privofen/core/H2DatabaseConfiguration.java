/*
 * Builds the H2 DataSource from the spring.h2.* properties and a JdbcTemplate named H2JdbcTemplate
 * on top of it. The schema script runs when the DataSource bean is created, so the tables exist
 * before any bean uses the template.
 */
package com.privofen.core;

import javax.sql.DataSource;

import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.io.ClassPathResource;
import org.springframework.core.io.Resource;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.DriverManagerDataSource;
import org.springframework.jdbc.datasource.init.DatabasePopulator;
import org.springframework.jdbc.datasource.init.DatabasePopulatorUtils;
import org.springframework.jdbc.datasource.init.ResourceDatabasePopulator;

@Configuration("h2DatabaseConfiguration")
public class H2DatabaseConfiguration {
	
	@Value("${spring.h2.username}")
	private String userName;
	@Value("${spring.h2.password}")
	private String password;
	@Value("${spring.h2.driver}")
	private String driver;
	@Value("${spring.h2.url}")
	private String url;

	@Bean("h2Datasource")
	public DataSource dataSource() {
	    // DriverManagerDataSource opens a new connection for each request rather than pooling
	    // connections.
	    DriverManagerDataSource dataSource = new DriverManagerDataSource();
	    dataSource.setDriverClassName(driver);
	    dataSource.setUrl(url);
	    dataSource.setUsername(userName);
	    dataSource.setPassword(password);
	    Resource initSchema = new ClassPathResource("scripts/schema-h2.sql");
	    DatabasePopulator databasePopulator = new ResourceDatabasePopulator(initSchema);
	    // Runs scripts/schema-h2.sql from the classpath right away, on every start; a script error
	    // throws and stops bean creation.
	    DatabasePopulatorUtils.execute(databasePopulator, dataSource);
	    return dataSource;
	}
	
	@Bean("H2JdbcTemplate")
	public JdbcTemplate jdbcTemplate(@Qualifier("h2Datasource") DataSource dataSource) {
	    return new JdbcTemplate(dataSource);
	}
}
