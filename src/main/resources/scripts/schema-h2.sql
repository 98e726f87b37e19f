create table if not exists session (
	id int auto_increment primary key,
	key_id varchar(255),
	agent_id int,
	app_id int,
	proyect_id int,
	app_name varchar(255),
	status int,
	registration_date timestamp,
	inka_menssage_id int,
	type_message varchar(10),
	contact_id int
);

create table if not exists schedule (
	id int auto_increment primary key,
	proyect_id int,
	week_hour_init bigint,
	week_hour_end bigint,
	saturday_hour_init bigint,
	saturday_hour_end bigint,
	sunday_hour_init bigint,
	sunday_hour_end bigint,
	status_week int,
	status_saturday int,
	status_sunday int
);

-- ids come from PostgreSQL and repeat when a project has two apps
create table if not exists autoresponse (
	id int,
	proyect_id int,
	type_response varchar(10),
	key_word varchar(255),
	message varchar(4000)
);
